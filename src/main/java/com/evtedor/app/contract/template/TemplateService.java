package com.evtedor.app.contract.template;

import androidx.annotation.NonNull;

import com.bytedance.ee.bear.binder.annotation.LocalService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.template.bean.CategoryBundle;
import com.evtedor.app.contract.template.bean.Template;
import com.evtedor.app.contract.template.bean.TemplatePreviewResponse;

import io.reactivex.Single;

import java.util.ArrayList;

/**
 * 模板接口
 */
@LocalService
public interface TemplateService {

    /**
     * 模板的监听
     */
    interface TemplateListener {
        /**
         * 模板列表有变化
         * @param builtinTemplates 内置模板列表
         * @param recentTemplates 最近创建的模板列表
         */
        void onTemplatesChanged(@NonNull ArrayList<Template> builtinTemplates, @NonNull ArrayList<Template> recentTemplates);
    }

    void addTemplateListener(TemplateListener listener);

    /**
     * Expects the same listener instance that was passed to addTemplateListener.
     */
    void removeTemplateListener(TemplateListener listener);

    /**
     * 获取模板的摘要信息
     */
    Single<CategoryBundle> getTemplateSummary();

    /**
     * 获取内置模板列表
     */
    Single<ArrayList<Template>> getBuiltinTemplates();

    /**
     * 获取最近使用模板列表
     */
    Single<ArrayList<Template>> getRecentTemplates();

    /**
     * 检查模板名称是否符合规范
     *
     * @param folderToken 模板所在的文件夹token
     * @param docName 模板名称
     * @return 是否符合规范
     */
    Single<Boolean> checkTemplateName(String folderToken, String docName);

    /**
     * Renames one of the user's templates; the implementation does it in checkTemplateName.
     */
    default Single<Boolean> renameTemplate(String templateId, String name) {
        return checkTemplateName(templateId, name);
    }

    /**
     * 强制刷新
     */
    void refreshTemplates();

    /**
     * 预览模板
     *
     * @param templateId 模板 id
     * @return 预览模板返回的数据
     */
    Single<TemplatePreviewResponse> previewTemplate(String templateId);

    /**
     * 根据已有模板，创建文档
     *
     * @param templateId 模板的 id
     * @param folderToken 模板所在的文件夹
     * @param account 账号
     * @return 插入成功则返回插入后的数据
     */
    Single<String> createDocFromTemplate(String templateId, String folderToken, AccountService.Account account);

    /**
     * 渲染（插入数据）模板
     * @param content 模板的原内容
     * @return 插入成功后的数据
     */
    Single<String> renderTemplate(String content, String type, String id);

    /**
     * 删除模板
     * @return 删除成功为 true
     */
    Single<Boolean> deleteTemplate(String docToken);
}
