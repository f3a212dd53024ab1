// Stand-in for the studio's job file model (EMF): one variable of a context.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * A context variable: name, type, value, prompt and comment, and the context item it comes from.
 */
public class ContextParameterType extends MinimalEObjectImpl.Container {

    private String name;

    private String type;

    private String value;

    private String prompt;

    private boolean promptNeeded;

    private String comment;

    private String repositoryContextId;

    public String getName() {
        return name;
    }

    /**
     * Each setter in this stub only assigns its field, whereas the studio's EMF-generated setters
     * also notify the object's adapters of the change.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public boolean isPromptNeeded() {
        return promptNeeded;
    }

    public void setPromptNeeded(boolean promptNeeded) {
        this.promptNeeded = promptNeeded;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRepositoryContextId() {
        return repositoryContextId;
    }

    public void setRepositoryContextId(String repositoryContextId) {
        this.repositoryContextId = repositoryContextId;
    }
}
