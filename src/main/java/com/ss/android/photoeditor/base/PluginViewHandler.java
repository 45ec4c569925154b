/*
 * Builds the photo editor screen from a layout, adds one icon per PluginItem, and switches the
 * editing area between EditPlugin instances. A plugin is built by reflection the first time its
 * icon is chosen, then cached by class and reused; on reuse it takes over the previous plugin's
 * location and scale and the latest bitmap from EditHistory. Each switch is pushed onto a class
 * stack that plugins can read through the PluginHost they receive. Close and save go to the
 * ActionListener, and save and back first notify the current plugin. initViews must run before any
 * plugin is selected, and destroy releases every cached plugin.
 */
package com.ss.android.photoeditor.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ss.android.lark.photoeditor.R;
import com.ss.android.photoeditor.config.EditorConfig;
import com.ss.android.photoeditor.util.DimenUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public final class PluginViewHandler {
    View backView;
    View bottomBar;
    ActionListener callback;
    View closeView;
    EditPlugin currentPlugin;
    /**
     * List order sets the icon order in the bar; a single item hides the bar and makes getEditMode
     * return 1.
     */
    List<PluginItem> items;
    RelativeLayout topBar;
    /**
     * Grows by one class on each switch to a different plugin; plugins reach it through
     * PluginHost.getClassHistory.
     */
    Stack<Class<? extends EditPlugin>> classHistory;
    private FrameLayout container;
    private Context context;
    /**
     * Class of the plugin being shown; choosing that same class again is ignored.
     */
    private Class<? extends EditPlugin> currentPluginClass;
    private View selectedView;
    private ImageView originImage;
    private LinearLayout pluginIconContainer;
    /**
     * Holds at most one instance per plugin class, kept until destroy.
     */
    private Map<Class<? extends EditPlugin>, EditPlugin> pluginCache;
    private View rootView;
    View saveView;
    private FrameLayout rootContainer;

    public PluginViewHandler(Context context, FrameLayout rootContainer, List<PluginItem> items, ActionListener callback) {
        this.context = context;
        this.rootContainer = rootContainer;
        this.items = items;
        this.callback = callback;
        this.pluginCache = new HashMap<>();
        this.classHistory = new Stack<>();
    }

    public final void initViews() {
        // container is still null at this point, so the layout is inflated without a parent and is
        // only attached by rootContainer.addView below.
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.view_photo_editor, this.container);
        this.bottomBar = rootView.findViewById(R.id.ll_bottom_bar);
        this.pluginIconContainer = (LinearLayout) this.rootView.findViewById(R.id.ll_plugin_icon_container);
        this.topBar = (RelativeLayout) this.rootView.findViewById(R.id.rl_top_bar);
        this.originImage = (ImageView) this.rootView.findViewById(R.id.iv_origin);
        // Area that holds the current plugin's edit view.
        this.container = (FrameLayout) this.rootView.findViewById(R.id.fl_container);
        this.closeView = this.topBar.findViewById(R.id.tv_close);
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PluginViewHandler.this.callback.onClose();
            }
        });
        this.saveView = this.rootView.findViewById(R.id.tv_save);
        this.saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The plugin is told it is being left before the host saves.
                if (PluginViewHandler.this.currentPlugin != null) {
                    PluginViewHandler.this.currentPlugin.onLeave();
                }
                PluginViewHandler.this.callback.onSave();
            }
        });
        this.backView = this.rootView.findViewById(R.id.tv_back);
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (PluginViewHandler.this.currentPlugin != null) {
                    PluginViewHandler.this.currentPlugin.onBack();
                }
                EditorConfig.EditorConfigType configType = EditorConfig.type;
                if (EditorConfig.getCallback() != null) {
                }
            }
        });
        this.rootContainer.addView(this.rootView);
        // Each icon gets zero width and weight 1, so the icons share the bar equally, at a height
        // of 24dp.
        for (int i = 0; i < this.items.size(); i++) {
            PluginItem item = this.items.get(i);
            ImageView imageView = new ImageView(this.context);
            imageView.setImageDrawable(item.getIcon());
            imageView.setClickable(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(0, DimenUtils.dpToPx(24), 1.0f));
            imageView.setOnClickListener(createClickListener(item));
            item.setPluginView(imageView);
            this.pluginIconContainer.addView(imageView);
            // With one tool the bar is set to INVISIBLE (4), which hides the icons but keeps their
            // space in the layout.
            if (this.items.size() == 1) {
                this.pluginIconContainer.setVisibility(4);
            }
        }
        // The session starts on the host's image. Back is enabled only while the edit history
        // holds at least one entry.
        EditHistory.getInstance().start(this.callback.getBitmap());
        EditHistory.getInstance().addListener(new EditHistory.HistoryListener() {
            @Override
            public final void onChanged(int length) {
                if (length <= 0) {
                    PluginViewHandler.this.backView.setEnabled(false);
                } else {
                    PluginViewHandler.this.backView.setEnabled(true);
                }
            }
        });
        // Set once here from the host's bitmap.
        this.originImage.setImageBitmap(this.callback.getBitmap());
    }

    public final void selectPlugin(PluginItem item) {
        // Runs the same path as a tap on the item's icon, so initViews must already have created
        // that view.
        createClickListener(item).onClick(item.getPluginView());
    }

    final View.OnClickListener createClickListener(final PluginItem item) {
        return new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Plugins are compared by class name; choosing the current one again changes
                // nothing, not even the history.
                if (PluginViewHandler.this.currentPluginClass == null || !PluginViewHandler.this.currentPluginClass.getName().equals(item.getPluginClass().getName())) {
                    if (PluginViewHandler.this.selectedView != null) {
                        PluginViewHandler.this.selectedView.setSelected(false);
                    }
                    view.setSelected(true);
                    PluginViewHandler.this.selectedView = view;
                    Class cls = item.getPluginClass();
                    EditPlugin plugin = (EditPlugin) PluginViewHandler.this.pluginCache.get(cls);
                    PluginViewHandler.this.classHistory.push(cls);
                    // The old plugin gets onLeave before the new one is set up.
                    if (PluginViewHandler.this.currentPlugin != null) {
                        PluginViewHandler.this.currentPlugin.onLeave();
                    }
                    if (plugin != null) {
                        if (PluginViewHandler.this.currentPlugin != null) {
                            // Carries the view position and zoom over from the plugin being left
                            // to the one being shown.
                            plugin.restoreState(PluginViewHandler.this.currentPlugin.getLocation(), PluginViewHandler.this.currentPlugin.getScale());
                        }
                        // A cached plugin may hold an older image, so it is given the latest
                        // bitmap from the edit history before onShow.
                        plugin.setImageBitmap(EditHistory.getInstance().getCurrentBitmap());
                        plugin.onShow();
                    } else {
                        // Plugins are created through their (Context) constructor on first use
                        try {
                            plugin = (EditPlugin) cls.getConstructor(Context.class).newInstance(PluginViewHandler.this.context);
                        } catch (InstantiationException e) {
                            Log.e("PluginViewHandler", e.toString());
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            Log.e("PluginViewHandler", e.toString());
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            Log.e("PluginViewHandler", e.toString());
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            Log.e("PluginViewHandler", e.toString());
                            e.printStackTrace();
                        }
                        // Cached before setup, so later clicks on this class take the reuse
                        // branch.
                        PluginViewHandler.this.pluginCache.put(cls, plugin);
                        plugin.setImageBitmap(EditHistory.getInstance().getCurrentBitmap());
                        // Gives the plugin the bars, navigation to other plugins, save and close;
                        // several of its methods are aliases of others.
                        plugin.setPluginContext(new EditPlugin.PluginHost() {
                            @Override
                            public final View getTopBar() {
                                return PluginViewHandler.this.topBar;
                            }

                            @Override
                            public final View getBottomBar() {
                                return PluginViewHandler.this.bottomBar;
                            }

                            @Override
                            public final void selectPluginByClass(Class cls) {
                                // Matches by class name; once the first match is shown, any
                                // further item with the same class finds it current and does
                                // nothing.
                                for (PluginItem item : PluginViewHandler.this.items) {
                                    if (item.getPluginClass().getName().equals(cls.getName())) {
                                        PluginViewHandler.this.createClickListener(item).onClick(item.getPluginView());
                                    }
                                }
                            }

                            @Override
                            public final void clickSave() {
                                // callOnClick runs the save button's own listener, so the current
                                // plugin's onLeave still comes before onSave.
                                PluginViewHandler.this.saveView.callOnClick();
                            }

                            @Override
                            public final void clickClose() {
                                PluginViewHandler.this.closeView.callOnClick();
                            }

                            @Override
                            public final int getItemCount() {
                                return PluginViewHandler.this.items.size();
                            }

                            @Override
                            public final Stack<Class<? extends EditPlugin>> getClassHistory() {
                                return PluginViewHandler.this.classHistory;
                            }

                            @Override
                            public final int getEditMode() {
                                // Returns 1 when there is only one tool and 0 otherwise.
                                return PluginViewHandler.this.items.size() == 1 ? 1 : 0;
                            }

                            @Override
                            public final void cancelEditing() {
                                clickClose();
                            }

                            @Override
                            public final void finishEditing() {
                                clickSave();
                            }

                            @Override
                            public final Stack<Class<? extends EditPlugin>> getPluginStack() {
                                return getClassHistory();
                            }

                            @Override
                            public final void switchToPlugin(Class cls) {
                                selectPluginByClass(cls);
                            }

                            @Override
                            public final View getFirstControlView() {
                                return getTopBar();
                            }

                            @Override
                            public final View getSecondControlView() {
                                return getBottomBar();
                            }

                            @Override
                            public final View getToolbarView() {
                                return getBottomBar();
                            }
                        });
                        if (PluginViewHandler.this.currentPlugin != null) {
                            plugin.restoreState(PluginViewHandler.this.currentPlugin.getLocation(), PluginViewHandler.this.currentPlugin.getScale());
                        }
                        // onCreate runs only after the image, the host and the restored state are
                        // in place; cached plugins get onShow instead.
                        plugin.onCreate();
                    }
                    // The container shows only one plugin's edit view at a time.
                    PluginViewHandler.this.container.removeAllViews();
                    PluginViewHandler.this.container.addView(plugin.getEditView());
                    // Assigned last, so the steps above still see the previous plugin.
                    PluginViewHandler.this.currentPlugin = plugin;
                    PluginViewHandler.this.currentPluginClass = cls;
                }
            }
        };
    }

    public final void destroy() {
        // Destroys every cached plugin, not only the one shown, then empties the root container.
        Iterator<Class<? extends EditPlugin>> it = this.pluginCache.keySet().iterator();
        while (it.hasNext()) {
            this.pluginCache.get(it.next()).destroy();
        }
        this.rootContainer.removeAllViews();
    }

    /**
     * Implemented by the host; initViews reads getBitmap twice, once for the edit history and once
     * for the origin image.
     */
    public interface ActionListener {
        void onClose();

        Bitmap getBitmap();

        void onSave();
    }
}
