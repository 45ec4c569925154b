/*
 * Wraps a list of nested Template entries, each with public uuid, name, remark and definition
 * strings. The list has no initializer and stays null until assigned. Inside this file, the name
 * Template means the nested class, not the package's own Template bean.
 */
package com.evtedor.app.contract.template.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;

/** Body of /v3/api/template/add: the templates created on this device. */
@Keep
public class CreateTemplateParams {
    public ArrayList<Template> templates;

    @Keep
    public static class Template {
        public String uuid;
        public String name;
        public String remark;
        public String definition;
    }
}
