/*
 * Names five template operation strings, create, rename, use, delete and view, as constants inside
 * a nested annotation type.
 */
package com.evtedor.app.database.template;

public interface TemplateConstants {
    @interface TemplateOperationType {
        String CREATE = "create";
        String RENAME = "rename";
        String USE = "use";
        String DELETE = "delete";
        String VIEW = "view";
    }
}
