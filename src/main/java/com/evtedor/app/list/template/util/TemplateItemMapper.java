/*
 * Copies a Template into a new TemplateItemEntity field by field, with the name passed to the
 * constructor; the static method keeps no state and the entity argument must be non-null.
 */
package com.evtedor.app.list.template.util;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.template.bean.Template;
import com.evtedor.app.contract.template.bean.TemplateItemEntity;

public final class TemplateItemMapper {

    public static IMoss perfEditor;

    public static TemplateItemEntity toItemEntity(Template entity) {
        if (MossProxy.iS(new Object[]{entity},
                null, perfEditor, true, 4292, new Class[]{Template.class},
                TemplateItemEntity.class)) {
            return (TemplateItemEntity) MossProxy.aD(new Object[]{entity},
                    null, perfEditor, true, 4292, new Class[]{Template.class},
                    TemplateItemEntity.class);
        }
        TemplateItemEntity itemEntity = new TemplateItemEntity(entity.getName());
        itemEntity.setEnabled(entity.isDataChanged());
        itemEntity.setItemId(entity.getId());
        // name2 carries the uuid, which TemplateDiffCallback uses as item identity.
        itemEntity.setName2(entity.getUuid());
        itemEntity.setUseCount(entity.getUseCount());
        itemEntity.setViewCount(entity.getViewCount());
        itemEntity.setMainDefinition(entity.getDefaultImage());
        itemEntity.setViewDefinition(entity.getDarkImage());
        itemEntity.setRemark(entity.getTag());
        itemEntity.setEnabled(entity.getPublish() != 0);
        Template.User userInfo = entity.getUser();
        // Without a user the author setter is not called.
        if (userInfo != null) {
            itemEntity.setAuthor(new TemplateItemEntity.User(userInfo.getName(), userInfo.getPhoto(), userInfo.getUserId()));
        }
        // description carries the category id; a template outside any category (0) keeps none.
        itemEntity.setDescription(entity.getTemplateCategoryId() == 0 ? null : String.valueOf(entity.getTemplateCategoryId()));
        itemEntity.setThumbnail(entity.getRemark());
        itemEntity.setCreateTime(entity.getCreateTime());
        itemEntity.setUpdateTime(entity.getSource());
        return itemEntity;
    }
}
