/*
 * Holds a pair of lists, one of CateGory entries and one of TemplatecateGory entries, and hands
 * both back through getters.
 */
package com.evtedor.app.contract.template.bean;

import java.util.ArrayList;

public class CategoryBundle {

    private ArrayList<CateGory> categories = new ArrayList<>();
    private ArrayList<TemplatecateGory> templateCategories = new ArrayList<>();

    /**
     * The caller's lists replace the empty initial ones by reference, so a null argument leaves
     * that getter returning null.
     */
    public CategoryBundle(ArrayList<CateGory> categories, ArrayList<TemplatecateGory> templateCategories) {
        this.categories = categories;
        this.templateCategories = templateCategories;
    }

    public final ArrayList<CateGory> getCategories() {
        return categories;
    }

    public final ArrayList<TemplatecateGory> getTemplateCategories() {
        return templateCategories;
    }

}
