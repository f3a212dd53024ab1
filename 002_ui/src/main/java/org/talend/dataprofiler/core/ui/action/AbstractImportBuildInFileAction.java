package org.talend.dataprofiler.core.ui.action;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.action.Action;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.dq.helper.FileUtils;
import org.talend.repository.model.RepositoryNode;

/**
 * Imports the built-in files that a plug-in ships in one of its folders as repository items, into
 * the folder of the selected node.
 */
public abstract class AbstractImportBuildInFileAction extends Action {

    private static Logger log = Logger.getLogger(AbstractImportBuildInFileAction.class);

    private final RepositoryNode node;

    public AbstractImportBuildInFileAction(RepositoryNode node) {
        this.node = node;
    }

    public abstract Plugin getPlugin();

    /**
     * @return the folder of the plug-in that holds the files, such as /reports
     */
    public abstract String getSrcPath();

    public abstract Item initItem(File srcFile) throws Exception;

    public abstract ERepositoryObjectType getRepositoryType();

    /**
     * @return the extensions of the files to import, without the dot
     */
    protected abstract Set<String> getSuffix();

    /**
     * Adds one item per file of the source folder that has one of the suffixes, named after the
     * file.
     */
    @Override
    public void run() {
        try {
            for (File file : getSrcFiles()) {
                if (getSuffix().contains(FileUtils.getExtension(file))) {
                    Item item = initItem(file);
                    item.getProperty().setLabel(FileUtils.getName(file));
                    ProxyRepositoryFactory.getInstance().create(item, getRepositoryType(), getFolderPath(node));
                }
            }
        } catch (Exception e) {
            log.error(e, e);
        }
    }

    /**
     * @return the files of the plug-in's source folder; when the plug-in is packed in a jar they
     * are copied out to a temporary folder first
     */
    private List<File> getSrcFiles() throws Exception {
        URL url = getPlugin().getClass().getResource(getSrcPath());
        if (url == null) {
            return Collections.emptyList();
        }
        URI uri = url.toURI();
        Path folder;
        if ("file".equals(uri.getScheme())) { //$NON-NLS-1$
            folder = Path.of(uri);
        } else {
            folder = Files.createTempDirectory("buildin"); //$NON-NLS-1$
            try (FileSystem jar = FileSystems.newFileSystem(uri, Collections.emptyMap());
                    Stream<Path> entries = Files.list(jar.getPath(getSrcPath()))) {
                for (Path entry : (Iterable<Path>) entries::iterator) {
                    Files.copy(entry, folder.resolve(entry.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        List<File> files = new ArrayList<File>();
        try (Stream<Path> paths = Files.list(folder)) {
            paths.sorted().forEach(path -> files.add(path.toFile()));
        }
        return files;
    }

    /**
     * @return the folder of the node, relative to the root folder of its type
     */
    private static String getFolderPath(RepositoryNode folder) {
        if (folder == null || folder.getParent() == null) {
            return ""; //$NON-NLS-1$
        }
        String parent = getFolderPath(folder.getParent());
        return parent.isEmpty() ? folder.getLabel() : parent + "/" + folder.getLabel(); //$NON-NLS-1$
    }
}
