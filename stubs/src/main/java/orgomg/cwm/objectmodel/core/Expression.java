// Stand-in for the OMG CWM metamodel as the studio ships it: an expression body in a language.
package orgomg.cwm.objectmodel.core;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * An expression: its body, written in a language.
 */
public class Expression extends MinimalEObjectImpl.Container {

    private final String language;

    private final String body;

    public Expression(String language, String body) {
        this.language = language;
        this.body = body;
    }

    public String getLanguage() {
        return language;
    }

    public String getBody() {
        return body;
    }
}
