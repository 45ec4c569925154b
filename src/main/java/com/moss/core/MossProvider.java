package com.moss.core;

import android.content.Context;

import java.util.List;

/**
 * Supplies the patches of a run, makes each one's file present and checks it before it is loaded.
 */
public abstract class MossProvider {

    protected abstract List<MossInfo> loadInfos(Context context);

    protected abstract boolean verifyInfo(Context context, MossInfo info);

    protected abstract boolean ensurePatchExist(MossInfo info);
}
