/*
 * Holds a template preview's fields on top of ResponseBaseData's: name, remark, the two definition
 * strings, an author as the nested User, a use count and a source, each with a plain getter and
 * setter. Unlike TemplateItemEntity it is not Parcelable and has no equals or hashCode of its own.
 */
package com.evtedor.app.contract.template.bean;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.evtedor.app.contract.bean.ResponseBaseData;

@Keep
public class TemplatePreviewResponse extends ResponseBaseData{

    public static IMoss changeQuickRedirect;
    private String name;
    private String remark;
    private String mainDefinition;
    private String viewDefinition;
    /**
     * This is the nested TemplatePreviewResponse.User, a different type from
     * TemplateItemEntity.User, so moving an author into an entity means copying name, photo and id
     * into a new TemplateItemEntity.User.
     */
    private User user;
    private long useCount;
    private long source;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMainDefinition() {
        return mainDefinition;
    }

    public void setMainDefinition(String mainDefinition) {
        this.mainDefinition = mainDefinition;
    }

    public String getViewDefinition() {
        return viewDefinition;
    }

    public void setViewDefinition(String viewDefinition) {
        this.viewDefinition = viewDefinition;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getUseCount() {
        return useCount;
    }

    public void setUseCount(long useCount) {
        this.useCount = useCount;
    }

    public long getSource() {
        return source;
    }

    public void setSource(long source) {
        this.source = source;
    }

    /**
     * Same three fields as TemplateItemEntity.User, but without Parcelable support or a custom
     * constructor.
     */
    @Keep
    public static class User {

        public static IMoss changeQuickRedirect;
        private String userName;
        private String userPhoto;
        private long userId;

        /**
         * Returns userName under the name getName.
         */
        public String getName() {
            return userName;
        }

        public void setName(String userName) {
            this.userName = userName;
        }

        public String getPhoto() {
            return userPhoto;
        }

        public void setPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

}
