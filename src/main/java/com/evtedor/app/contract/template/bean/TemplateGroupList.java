/*
 * Holds four lists, each starting empty, so the getters return a list and not null until something
 * replaces it. The getters return the stored lists themselves, so callers see and make changes in
 * place. categoryList and recommend have only getters. recent and personal also have setters,
 * which swap in the given list, null included, after which their getters return null.
 */
package com.evtedor.app.contract.template.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;

/** The template list answer of /v3/api/template/get_list: categories, recommended, recent and personal. */
@Keep
public class TemplateGroupList {
    private ArrayList<CateGory> categoryList = new ArrayList<>();
    private ArrayList<TemplatecateGory> recommend = new ArrayList<>();
    private ArrayList<Template> recent = new ArrayList<>();
    private ArrayList<Template> personal = new ArrayList<>();

    public ArrayList<CateGory> getCategoryList() {
        return categoryList;
    }

    public ArrayList<TemplatecateGory> getRecommend() {
        return recommend;
    }

    public ArrayList<Template> getRecent() {
        return recent;
    }

    public void setRecent(ArrayList<Template> recent) {
        this.recent = recent;
    }

    public ArrayList<Template> getPersonal() {
        return personal;
    }

    public void setPersonal(ArrayList<Template> personal) {
        this.personal = personal;
    }
}
