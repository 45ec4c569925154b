/*
 * Holds the editor screen's observable state: orientation, loading state, the current
 * DocumentInfo, title, a backup flag, eight numbered Boolean flags and the chosen LayoutMode, plus
 * a plain reference to the PluginHost. Most fields are DistinctLiveData, so repeated equal values
 * are dropped; orientationData, titleData and documentInfoData are plain MutableLiveData, and
 * orientation is deduplicated by hand in updateOrientation. Most setters first ask MossProxy with
 * the static mossInstance and skip their own body when that check returns true. Values are written
 * with setValue, which LiveData accepts only on the main thread, except the loading state, which
 * is posted.
 */
package com.evtedor.app.editor.pluginmanage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.util.AppLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class EditorViewModel extends ViewModel {

    public static IMoss mossInstance;


    //页面方向
    private MutableLiveData<Integer> orientationData = new MutableLiveData<>();
    /**
     * Distinct, so repeating a state does not re-notify observers; the values match the
     * LoadingState constants.
     */
    private DistinctLiveData<Integer> loadingState = new DistinctLiveData<>();//Integer 0 ING 1 FINISH 2 ERROR
    /**
     * Plain LiveData: setting the same DocumentInfo again, even after mutating it, still notifies
     * observers.
     */
    private MutableLiveData<DocumentInfo> documentInfoData;

    /**
     * No initial value, so getValue returns null until setTitleData runs.
     */
    private MutableLiveData<String> titleData;

    /**
     * Changed only through setBackupFlag; nothing here derives it from DocumentInfo.isBackup.
     */
    private DistinctLiveData<Boolean> backupFlag;

    /**
     * Each numbered flag starts unset (null), so the first setValue(false) still notifies, because
     * null differs from false.
     */
    private DistinctLiveData<Boolean> firstFlag;

    private DistinctLiveData<Boolean> secondFlag;

    private DistinctLiveData<Boolean> thirdFlag;

    private DistinctLiveData<Boolean> fourthFlag;

    private DistinctLiveData<Boolean> fifthFlag;

    private DistinctLiveData<Boolean> sixthFlag;

    private DistinctLiveData<Boolean> seventhFlag;

    private DistinctLiveData<Boolean> eighthFlag;

    /**
     * Compared with LayoutMode.equals, which looks only at layoutName.
     */
    private DistinctLiveData<LayoutMode> styleSelection;

    /**
     * Ordinary field, not observable; null until setPluginHost is called.
     */
    private PluginHost pluginHost;

    /**
     * LiveData.setValue asserts the main thread, so this ViewModel must be created there;
     * loadingState is already built by its field initializer, which runs before this body.
     */
    public EditorViewModel() {
        // Moves from unset to 0, which LoadingState names LOADING_ING.
        loadingState.setValue(0);
        documentInfoData = new MutableLiveData<>();
        // Seed document with empty id and title and type normal: isBackup, isInTrash and
        // isTutorial all return false, and getDisplayTitle yields the untitled string.
        documentInfoData.setValue(new DocumentInfo("", "", "normal"));
        firstFlag =  new DistinctLiveData<>();
        firstFlag = new DistinctLiveData<>();
        secondFlag = new DistinctLiveData<>();
        thirdFlag = new DistinctLiveData<>();
        fourthFlag = new DistinctLiveData<>();
        fifthFlag = new DistinctLiveData<>();
        sixthFlag = new DistinctLiveData<>();
        styleSelection = new DistinctLiveData<>();
        eighthFlag = new DistinctLiveData<>();
        seventhFlag = new DistinctLiveData<>();
        titleData = new MutableLiveData<>();
        backupFlag = new DistinctLiveData<>();
    }

    /**
     * Manual change check for a plain LiveData: with 1 stored, updateOrientation(1) does nothing,
     * while updateOrientation(2) logs a warning and stores 2.
     */
    public final void updateOrientation(int orientation) {
        if (MossProxy.iS(new Object[]{orientation}, this, mossInstance,
                false, 1842, new Class[]{int.class}, void.class)) {
            MossProxy.aD(new Object[]{orientation}, this, mossInstance,
                    false, 1842, new Class[]{int.class}, void.class);
            return;
        }
        // The null test must come first, because comparing a null Integer with an int unboxes it
        // and throws NullPointerException.
        if (orientationData.getValue() == null || !(orientationData.getValue() == orientation)) {
            AppLogger.logWarning("editor->EditorViewModel", "onChanged orientation: " + orientation) ;
            orientationData.setValue(orientation);
        }
    }

    /**
     * Writing through the returned object skips the check and the log in updateOrientation.
     */
    public final MutableLiveData<Integer> getOrientationData() {
        return orientationData;
    }

    public final void setTitleData(String title) {
        if (MossProxy.iS(new Object[]{title}, this, mossInstance,
                false, 1843, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{title}, this, mossInstance,
                    false, 1843, new Class[]{String.class}, void.class);
            return;
        }
        // Plain LiveData, so every call notifies observers, even with the same title.
        titleData.setValue(title);
    }

    public final DistinctLiveData<Boolean> getBackupFlag() {
        return backupFlag;
    }

    public final void setBackupFlag(boolean isBackup) {
        // The boolean is passed to MossProxy as byte 1 or 0 while the declared parameter type
        // stays boolean.class.
        if (MossProxy.iS(new Object[]{isBackup ? (byte) 1 : (byte) 0}, this, mossInstance,
                false, 1844, new Class[]{boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{isBackup ? (byte) 1 : (byte) 0}, this, mossInstance,
                    false, 1844, new Class[]{boolean.class}, void.class);
            return;
        }
        backupFlag.setValue(isBackup);
    }

    public final MutableLiveData<String> getTitleData() {
        return titleData;
    }

    public final void setPluginHost(PluginHost host) {
        pluginHost = host;
    }

    public final PluginHost getPluginHost() {
        return pluginHost;
    }

    /**
     * The object is a DistinctLiveData, so setValue through this reference still drops equal
     * values.
     */
    public final MutableLiveData<Integer> getLoadingState() {
        return loadingState;
    }

    /**
     * Reads only the delivered value: a state posted by setLoadingState that the main thread has
     * not yet applied is not seen.
     */
    public final boolean isLoadingError() {
        if (MossProxy.iS(new Object[]{}, this, mossInstance,
                false, 1845, new Class[]{}, boolean.class)) {
            return (boolean) MossProxy.aD(new Object[]{}, this, mossInstance,
                    false, 1845, new Class[]{}, boolean.class);
        }
        // Null means no state yet; 2 is LOADING_ERROR.
        return loadingState.getValue() != null && (loadingState.getValue() == 2);
    }

    /**
     * postValue lets callers on any thread set the state; delivery happens later on the main
     * thread, and of several posts made before then only the last is delivered.
     */
    public final void setLoadingState(int loadingState) {
        if (MossProxy.iS(new Object[]{loadingState}, this, mossInstance,
                false, 1846, new Class[]{int.class}, void.class)) {
            MossProxy.aD(new Object[]{loadingState}, this, mossInstance,
                    false, 1846, new Class[]{int.class}, void.class);
            return;
        }
        this.loadingState.postValue(loadingState);
    }



    public final DocumentInfo getDocumentInfo() {
        if (MossProxy.iS(new Object[]{}, this, mossInstance,
                false, 1847, new Class[]{}, DocumentInfo.class)) {
            return (DocumentInfo) MossProxy.aD(new Object[]{}, this, mossInstance,
                    false, 1847, new Class[]{}, DocumentInfo.class);
        }
        // Starts as the seeded normal document, then returns whatever setDocumentInfo or a direct
        // write to getDocumentInfoData stored last, null included.
        return documentInfoData.getValue();
    }

    /**
     * Called off the main thread, setValue throws IllegalStateException.
     */
    @MainThread
    public final void setDocumentInfo(DocumentInfo documentInfo) {
        if (MossProxy.iS(new Object[]{documentInfo}, this, mossInstance,
                false, 1848, new Class[]{DocumentInfo.class}, void.class)) {
            MossProxy.aD(new Object[]{documentInfo}, this, mossInstance,
                    false, 1848, new Class[]{DocumentInfo.class}, void.class);
            return;
        }
        documentInfoData.setValue(documentInfo);
    }

    public final MutableLiveData<DocumentInfo> getDocumentInfoData() {
        return documentInfoData;
    }

    /**
     * A new instance defaults to outline_long_image, and equality and hash use layoutName alone,
     * so DistinctLiveData treats two instances with the same name as one value.
     */
    public static class LayoutMode {

        public static IMoss mossInstance;

        private String layoutName = "outline_long_image";

        public final String getLayoutName() {
            return layoutName;
        }

        /**
         * Renaming an instance already held by styleSelection and then setting that same instance
         * again notifies nobody, since it equals itself.
         */
        public final void setLayoutName(String layoutName) {
            this.layoutName = layoutName;
        }

        @Override
        public boolean equals(Object o) {
            if (MossProxy.iS(new Object[]{o}, this, mossInstance,
                    false, 1863, new Class[]{Object.class}, boolean.class)) {
                return (boolean) MossProxy.aD(new Object[]{o}, this, mossInstance,
                        false, 1863, new Class[]{Object.class}, boolean.class);
            }
            if (this == o) {
                return true;
            }
            // Exact class match: a subclass instance never equals a LayoutMode, even with the same
            // name.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            LayoutMode that = (LayoutMode) o;
            return Objects.equals(layoutName, that.layoutName);
        }

        @Override
        public int hashCode() {
            if (MossProxy.iS(new Object[]{}, this, mossInstance,
                    false, 1864, new Class[]{}, int.class)) {
                return (int) MossProxy.aD(new Object[]{}, this, mossInstance,
                        false, 1864, new Class[]{}, int.class);
            }
            // Matches equals by hashing layoutName only; a null name is allowed.
            return Objects.hash(layoutName);
        }
    }
    /**
     * Describes the open document; docType decides the category checks, and the fields are
     * package-private, so code in this package may write them directly. updatedAt starts at 0 and
     * enabled at true.
     */
    public static class DocumentInfo {

        public static IMoss mossInstance;


        public DocumentInfo(String documentId, String title, String docType){
            this.documentId = documentId;
            this.title = title;
            this.docType = docType;
        }
        String documentId;
        String title;

        String docType;


        long updatedAt;

        boolean enabled = true;
        public final String getDocumentId() {
            return documentId;
        }
        public final String getTitle() {
            return title;
        }
        public final void setTitle(String title) {
            this.title = title;
        }
        public final boolean isBackup(){
            if (MossProxy.iS(new Object[]{}, this, mossInstance,
                    false, 1859, new Class[]{}, boolean.class)) {
                return (boolean) MossProxy.aD(new Object[]{}, this, mossInstance,
                        false, 1859, new Class[]{}, boolean.class);
            }
            // TextUtils.equals accepts null and matches exactly, case included, so docType
            // "Backup" gives false.
            return TextUtils.equals(docType, "backup");
        }
        public final long getUpdatedAt() {
            return updatedAt;
        }

        public final void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }

        public final boolean isEnabled(){
            return enabled;
        }
        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
        /**
         * True for docType backup or trash and false for normal; the second MossProxy check runs
         * only when isBackup returned false, because || short-circuits.
         */
        public final boolean isInTrash() {
            if (MossProxy.iS(new Object[]{}, this, mossInstance,
                    false, 1860, new Class[]{}, boolean.class)) {
                return (boolean) MossProxy.aD(new Object[]{}, this, mossInstance,
                        false, 1860, new Class[]{}, boolean.class);
            }
            //临时文档即为回收站文档
            return isBackup() || (MossProxy.iS(new Object[]{}, this, mossInstance,
                    false, 1858, new Class[]{}, boolean.class)
                    ? (boolean) MossProxy.aD(new Object[]{}, this, mossInstance,
                            false, 1858, new Class[]{}, boolean.class)
                    : TextUtils.equals(docType, "trash"));
        }
        /**
         * Exact, case-sensitive match on tutorial; a null docType gives false.
         */
        public final boolean isTutorial(){
            if (MossProxy.iS(new Object[]{}, this, mossInstance,
                    false, 1861, new Class[]{}, boolean.class)) {
                return (boolean) MossProxy.aD(new Object[]{}, this, mossInstance,
                        false, 1861, new Class[]{}, boolean.class);
            }
            return TextUtils.equals(docType, "tutorial");
        }

        /**
         * Context is used only for an empty or null title: "" returns the untitled string
         * resource, while "Notes" comes back unchanged.
         */
        public final String getDisplayTitle(Context context) {
            if (MossProxy.iS(new Object[]{context}, this, mossInstance,
                    false, 1862, new Class[]{Context.class}, String.class)) {
                return (String) MossProxy.aD(new Object[]{context}, this, mossInstance,
                        false, 1862, new Class[]{Context.class}, String.class);
            }
            return TextUtils.isEmpty(title) ? context.getString(EditorResources.StringRes.MubuNative_List_Untitled) : title;
        }
    }
    /**
     * Source-only integer constants for the two style modes, numbered from 1 rather than 0.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleState {
        int OUTLINE = 1;
        int MIND = 2;

    }

    /**
     * Whether an editor guide covers the page; the keyboard toolbar holds its own guides back
     * meanwhile. No guide records itself here yet, so this stays false.
     */
    private boolean guideShowing;

    public final boolean isGuideShowing() {
        return guideShowing;
    }

    /**
     * Typed as MutableLiveData, yet the object is DistinctLiveData, so writes through it still
     * drop equal values.
     */
    public final MutableLiveData<Boolean> getFirstFlag() {
        return firstFlag;
    }

    /**
     * Null is accepted: while the flag is unset it is dropped as equal, and after true or false it
     * is delivered as null.
     */
    public final void setFirstFlag(Boolean flag) {
        if (MossProxy.iS(new Object[]{flag}, this, mossInstance,
                false, 1849, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{flag}, this, mossInstance,
                    false, 1849, new Class[]{Boolean.class}, void.class);
            return;
        }
        firstFlag.setValue(flag);
    }
    public final DistinctLiveData<Boolean> getSecondFlag() {
        return secondFlag;
    }

    /**
     * Same pattern as setFirstFlag, with its own MossProxy number; each flag is independent of the
     * others.
     */
    public final void setSecondFlag(Boolean flag) {
        if (MossProxy.iS(new Object[]{flag}, this, mossInstance,
                false, 1850, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{flag}, this, mossInstance,
                    false, 1850, new Class[]{Boolean.class}, void.class);
            return;
        }
        secondFlag.setValue(flag);
    }

    public final DistinctLiveData<Boolean> getThirdFlag() {
        return thirdFlag;
    }

    public final void setThirdFlag(Boolean flag) {
        if (MossProxy.iS(new Object[]{flag}, this, mossInstance,
                false, 1851, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{flag}, this, mossInstance,
                    false, 1851, new Class[]{Boolean.class}, void.class);
            return;
        }
        thirdFlag.setValue(flag);
    }

    public final DistinctLiveData<Boolean> getFourthFlag() {
        return fourthFlag;
    }

    public final void setFourthFlag(Boolean flag) {
        if (MossProxy.iS(new Object[]{flag}, this, mossInstance,
                false, 1852, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{flag}, this, mossInstance,
                    false, 1852, new Class[]{Boolean.class}, void.class);
            return;
        }
        fourthFlag.setValue(flag);
    }

    public final DistinctLiveData<Boolean> getFifthFlag() {
        return fifthFlag;
    }

    /**
     * Like the other flag setters, this runs on the main thread only, since it uses setValue.
     */
    public final void setFifthFlag(Boolean flag) {
        if (MossProxy.iS(new Object[]{flag}, this, mossInstance,
                false, 1853, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{flag}, this, mossInstance,
                    false, 1853, new Class[]{Boolean.class}, void.class);
            return;
        }
        fifthFlag.setValue(flag);
    }
    public final DistinctLiveData<Boolean> getEighthFlag() {
        return eighthFlag;
    }

    /**
     * Writes eighthFlag; the getter and setter pairs are not in flag order, so match them by name,
     * not by position.
     */
    public final void setEighthFlag(Boolean flag) {
        if (MossProxy.iS(new Object[]{flag}, this, mossInstance,
                false, 1854, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{flag}, this, mossInstance,
                    false, 1854, new Class[]{Boolean.class}, void.class);
            return;
        }
        eighthFlag.setValue(flag);
    }
    public final DistinctLiveData<Boolean> getSixthFlag() {
        return sixthFlag;
    }

    public final void setSixthFlag(Boolean flag) {
        if (MossProxy.iS(new Object[]{flag}, this, mossInstance,
                false, 1855, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{flag}, this, mossInstance,
                    false, 1855, new Class[]{Boolean.class}, void.class);
            return;
        }
        sixthFlag.setValue(flag);
    }
    public final DistinctLiveData<Boolean> getSeventhFlag() {
        return seventhFlag;
    }

    /**
     * Stores through the distinct setter, so setting true twice notifies only once.
     */
    public final void setSeventhFlag(Boolean flag) {
        if (MossProxy.iS(new Object[]{flag}, this, mossInstance,
                false, 1856, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{flag}, this, mossInstance,
                    false, 1856, new Class[]{Boolean.class}, void.class);
            return;
        }
        seventhFlag.setValue(flag);
    }

    public final DistinctLiveData<LayoutMode> getStyleSelection() {
        return styleSelection;
    }

    /**
     * Example: with outline_long_image selected, a new LayoutMode with the same name notifies
     * nobody, while a different name is delivered.
     */
    public final void setStyleSelection(LayoutMode layoutMode) {
        if (MossProxy.iS(new Object[]{layoutMode}, this, mossInstance,
                false, 1857, new Class[]{LayoutMode.class}, void.class)) {
            MossProxy.aD(new Object[]{layoutMode}, this, mossInstance,
                    false, 1857, new Class[]{LayoutMode.class}, void.class);
            return;
        }
        styleSelection.setValue(layoutMode);
    }

}
