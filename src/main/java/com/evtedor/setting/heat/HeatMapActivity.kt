/*
 * Shows a two-layer page of a user's usage history: the first layer lists calendar cells built
 * from a parcelable status passed in the intent, and the second layer is a shareable card that
 * shows a snapshot of the first layer's footprint area. onCreate reads the intent extras, binds
 * the views, then wires the listeners, in that order, because initView reads the extras and
 * initEvent uses the bound views. Taps on the drag-up text and drag gestures on the two
 * VerticalDragLinearLayout layers go through showScreenTwo and hideScreenTwo, which hand the
 * transition to AnimateHelper. The save and share buttons pass the card view to the presenter, and
 * the showHeatMap and hideHeatMap callbacks show the save-success and save-failure toasts.
 */
package com.evtedor.setting.heat

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evtedor.app.appname.AppNameHelper
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.skinsupport.AppSkinService
import com.evtedor.app.facade.mvp.BaseMvpActivity
import com.evtedor.app.facade.mvp.MvpView
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.ClickUtil
import com.evtedor.app.util.glide.ImageUrl
import com.evtedor.app.widgets.CustomToast
import com.evtedor.setting.R
import com.evtedor.setting.account.model.UserUseStatusResponse
import com.evtedor.setting.tracking.SettingEventTracker

/**
 * Every lateinit view field is assigned in initView, so none may be touched before onCreate has
 * run; the user fields keep their defaults (null, false, 0, empty) when there is no intent.
 */
@AppSkinService.Skinable
class HeatMapActivity : BaseMvpActivity<MvpView, HeatMapPresenter>(), HeatMapView, View.OnClickListener,
    HeatMapAdapter.OnItemClickListener {

    //屏幕1关闭按钮
    private lateinit var ivScreenOneClose: ImageView
    //屏幕2关闭按钮
    private lateinit var ivScreenTwoClose: ImageView
    //屏幕2的下载按钮
    private lateinit var ivDownload: ImageView
    //屏幕2的微信按钮
    private lateinit var ivWeChat: ImageView
    //屏幕2的朋友圈按钮
    private lateinit var ivWeChatMoments: ImageView
    //屏幕2的QQ按钮
    private lateinit var ivQq: ImageView
    //屏幕2的更多按钮
    private lateinit var ivMore: ImageView
    //用户状态
    private var userStatus: UserUseStatusResponse? = null
    //是否是VIP
    private var isVip: Boolean = false
    //账号id
    private var accountId: Long = 0
    //账号头像url
    private var avatarUrl: String = ""
    //账号用户名
    private var userName: String = ""
    //页面的adapter
    private lateinit var oneHotFootAdapter: HeatMapAdapter
    //事件上报接口
    private lateinit var settingAnalysis: SettingEventTracker
    //动画帮助类
    private lateinit var animateHelper: AnimateHelper
    //第一层
    private lateinit var screenOne: VerticalDragLinearLayout
    //第一层可滑动内容
    private lateinit var screenOneContext: View
    //足迹区域
    private lateinit var screenOneHeat: View
    //第二层界面
    private lateinit var screenTwoLayout: View
    /**
     * Drag container of the second layer; its slide-down gesture is wired in initEvent to close
     * that layer.
     */
    private lateinit var screenTwoVdll: VerticalDragLinearLayout
    //第二层分享卡片区域
    private lateinit var screenTwoCard: View
    //第一层日历列表
    private lateinit var screenOneRv: RecyclerView
    //显示当前时间
    private lateinit var screenOneTime: TextView
    //显示状态的emoji
    private lateinit var screenOneStatusEmoji: TextView
    //显示状态的描述
    private lateinit var screenOneStatus: TextView
    //二层分享的view
    private lateinit var screenTwoImage: ImageView
    //屏幕二的用户信息
    //用户头像
    private lateinit var ivAvatar: ImageView
    //VIP标记
    private lateinit var ivVipDiamond: ImageView
    //用户名
    private lateinit var tvUsername: TextView
    //用户ID
    private lateinit var tvAccountId: TextView
    //注册天数
    private lateinit var tvUseDay: TextView
    //文档数量
    private lateinit var tvDocNum: TextView
    //编辑的字数
    private lateinit var tvEditWordNum: TextView
    //在我的足迹里面滑动
    private lateinit var tvDragUp: TextView

    /**
     * The drawing cache is enabled only around the capture, so the footprint area is rendered once
     * into a bitmap; that copy becomes the image on layer two before the animation starts, so the
     * card shows the grid as it looked at that moment.
     */
    private fun showScreenTwo() {
        settingAnalysis.trackHeatMapClick("slide_up")
        screenOneHeat.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(screenOneHeat.drawingCache)
        screenOneHeat.isDrawingCacheEnabled = false
        screenTwoImage.setImageBitmap(bitmap)
        animateHelper.show()

    }

    /**
     * The captured bitmap stays in screenTwoImage; the next showScreenTwo replaces it with a fresh
     * snapshot.
     */
    private fun hideScreenTwo() {
        animateHelper.hide()
    }

    /**
     * ClickUtil gates every branch, so rapid repeat taps are dropped; a null view matches no id
     * and does nothing.
     */
    @Suppress("UNNECESSARY_SAFE_CALL")
    override fun onClick(v: View?) {
        if (!ClickUtil.isAllowedClick()) {
            return
        }
        when (v?.id) {
            R.id.iv_screen_one_close -> {
                settingAnalysis.trackHeatMapClick("close")
                //关闭页面
                finish()
            }
            // A tap anywhere on the first layer closes the page exactly like the close button and
            // is tracked with the same "close" event.
            R.id.screen_one -> {
                settingAnalysis.trackHeatMapClick("close")
                finish()
            }
            R.id.iv_screen_two_close -> {
                settingAnalysis.trackShareHeatMapClick("close")
                hideScreenTwo()
            }
            // Same path as the slide-up gesture handled by SlideUpHandler.
            R.id.tv_drag_up -> {
                showScreenTwo()
            }
            // Only the card view is passed, so the saved image holds the snapshot and user info,
            // not the share buttons.
            R.id.iv_download -> {
                AppLogger.logDebug("HeatMapActivity", "下载")
                settingAnalysis.trackShareHeatMapClick("save")
                //获取presenter 保存当前页面的view
                presenter?.saveView(screenTwoCard)
            }
            R.id.iv_we_chat -> {
                AppLogger.logDebug("HeatMapActivity", "微信")
                settingAnalysis.trackShareHeatMapClick("weixin")
                // The key string chosen here decides the share target; the "more" branch below
                // uses shareView instead of a key.
                presenter?.shareImageAs("WX", screenTwoCard)
            }
            R.id.iv_we_chat_moments -> {
                AppLogger.logDebug("HeatMapActivity", "朋友圈")
                settingAnalysis.trackShareHeatMapClick("moment")
                presenter?.shareImageAs("WX_TIMELINE", screenTwoCard)

            }
            R.id.iv_qq -> {
                AppLogger.logDebug("HeatMapActivity", "QQ")
                settingAnalysis.trackShareHeatMapClick("qq")
                presenter?.shareImageAs("QQ", screenTwoCard)
            }
            R.id.iv_more -> {
                AppLogger.logDebug("HeatMapActivity", "更多")
                settingAnalysis.trackShareHeatMapClick("more")
                presenter?.shareView(screenTwoCard)
            }
        }
    }

    /**
     * The click is tracked even when the cell is null, but the header texts change only for a real
     * cell. For a cell that is today the fixed today label is shown; for any other day the "time"
     * placeholder in the status template is filled with HeatMapHelper.formatDate of the cell
     * timestamp.
     */
    override fun onItemClick(cell: HeatMapCell?) {
        settingAnalysis.trackHeatMapClick("check_heat_map")
        cell?.let {
            //根据cell 是否是今天显示不同内容
            val timeContent = if (cell.isToday()) {
                getString(R.string.MubuNative_Setting_Today_Status)
            } else {
                AppNameHelper.getText(
                    this,
                    R.string.MubuNative_Setting_User_Status,
                    "time",
                    HeatMapHelper.formatDate(it.timestamp)
                )
            }
            screenOneTime.text = timeContent
            screenOneStatusEmoji.text = it.emojiText
            screenOneStatus.text = it.statusText
        }
    }

    override fun createPresenter(): HeatMapPresenter {
        return HeatMapPresenter(this)
    }

    /**
     * Despite its name, this is the save-success callback and only shows a toast.
     */
    override fun showHeatMap() {
        CustomToast.showMessage(this, getString(R.string.MubuNative_Common_SaveSuccess))
    }

    /**
     * Despite its name, this is the save-failure callback and shows an error toast.
     */
    override fun hideHeatMap() {
        CustomToast.showErrorMessage(this, getString(R.string.MubuNative_Common_SaveFailed))
    }

    override fun shouldSlideOutOnFinish(): Boolean {
        return true
    }

    /**
     * The enter and exit animations are swapped in on finish, so the page leaves by sliding out
     * toward the bottom.
     */
    override fun slideOutOnFinish() {
        this.overridePendingTransition(
            R.anim.widgets_activity_slide_in_up,
            R.anim.widgets_activity_slide_out_bottom
        )
    }

    /**
     * FLAG_TRANSLUCENT_STATUS is added before setContentView, so the layout is drawn under the
     * status bar. The tracker is created before initView and initEvent, because click handlers
     * call it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置全屏效果
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setContentView(R.layout.setting_activity_heat_map)
        // 获取埋点上报接口
        settingAnalysis = SettingEventTracker(this.findService(ReportService::class.java))
        initData()
        initView()
        initEvent()
    }

    /**
     * 获取数据
     */
    private fun initData() {
        // With no intent every field keeps its default, and initView shows only the name, the id
        // label with 0 and the default avatar.
        intent?.let {
            // May be null; initView then skips every statistic and status text.
            userStatus = it.getParcelableExtra("KEY_PROFILE_HEAT_MAP")
            isVip = it.getBooleanExtra("KEY_PROFILE_VIP", false)
            // An account without a photo shows the default avatar. The name extra must be present;
            // if it is missing, the !! throws and creation fails.
            avatarUrl = it.getStringExtra("KEY_PROFILE_USER_PHOTO") ?: ""
            userName = it.getStringExtra("KEY_PROFILE_USER_NAME")!!
            // Falls back to 0, which is shown after the account id label.
            accountId = it.getLongExtra("KEY_PROFILE_ACCOUNT_ID", 0)
        }
    }

    /**
     * 初始化界面
     */
    private fun initView() {

        // Each !! throws if the layout lacks that id. AnimateHelper is built last from these
        // views, so showScreenTwo and hideScreenTwo work only after initView has finished.
        screenOne = findViewById(R.id.screen_one)!!
        screenOneContext = findViewById(R.id.screen_one_context)!!
        screenTwoVdll = findViewById(R.id.screen_two_vdll)!!
        screenTwoLayout = findViewById(R.id.screen_two_cl)!!
        screenTwoCard = findViewById(R.id.ll_screen_two_card)!!
        screenOneRv = findViewById(R.id.screen_one_rv)!!
        ivScreenOneClose = findViewById(R.id.iv_screen_one_close)!!
        ivScreenTwoClose = findViewById(R.id.iv_screen_two_close)!!
        screenOneTime = findViewById(R.id.screen_one_time)!!
        screenOneStatusEmoji = findViewById(R.id.screen_one_user_today_status_emoji)!!
        screenOneStatus = findViewById(R.id.screen_one_user_today_status)!!
        ivAvatar = findViewById(R.id.iv_avatar)!!
        ivVipDiamond = findViewById(R.id.iv_vip_diamond)!!
        tvUsername = findViewById(R.id.tv_username)!!
        tvAccountId = findViewById(R.id.tv_account_id)!!
        tvUseDay = findViewById(R.id.tv_use_day)!!
        tvDocNum = findViewById(R.id.tv_doc_num)!!
        tvEditWordNum = findViewById(R.id.tv_edit_word_num)!!
        tvDragUp = findViewById(R.id.tv_drag_up)!!
        screenTwoImage = findViewById(R.id.screen_two_im)!!
        screenOneHeat = findViewById(R.id.screen_one_heat)!!
        ivDownload = findViewById(R.id.iv_download)!!
        ivWeChat = findViewById(R.id.iv_we_chat)!!
        ivWeChatMoments = findViewById(R.id.iv_we_chat_moments)!!
        ivQq = findViewById(R.id.iv_qq)!!
        ivMore = findViewById(R.id.iv_more)!!
        oneHotFootAdapter = HeatMapAdapter()
        // The adapter must be attached before setData below, so the list shows the status as soon
        // as it arrives.
        oneHotFootAdapter.attachToRecyclerView(screenOneRv, 2)
        //设置点击事件
        oneHotFootAdapter.setItemClickListener(this)
        // Without a status, the emoji, status, document, word and day views keep whatever text the
        // layout gives them.
        userStatus?.let {
            //刷新状态
            oneHotFootAdapter.setData(it)
            val todayStatusEmoji = it.getTodayStatusEmoji()
            // The default description string is passed to getTodayStatus along with the status
            // data, and the result is logged and shown on the first layer.
            val todayStatus = it.getTodayStatus(resources
                .getString(R.string.MubuNative_Setting_Default_Status_Des))

            AppLogger.logDebug(
                "HeatMapActivity",
                "todayStatusEmoji = $todayStatusEmoji  todayStatus= $todayStatus"
            )
            screenOneStatusEmoji.text = todayStatusEmoji
            screenOneStatus.text = todayStatus
            //文档数量
            tvDocNum.text = it.docCount.toString()
            //编辑的字数
            tvEditWordNum.text = it.wordCount
            //使用时间
            tvUseDay.text = it.registerDays.toString()
        }
        //相关数据传递
        tvUsername.text = userName
        // The id is appended directly to the label string, for example a label followed by 12345
        // with no separator added here.
        tvAccountId.text = "${getString(R.string.MubuNative_Setting_AccountId)}$accountId"
        //用户头像部分
        initAvatar()

        //初始化动画
        animateHelper = AnimateHelper(
            screenOneContext,
            screenTwoCard,
            screenOne,
            screenTwoLayout,
            findViewById(R.id.bg_divider),
            findViewById(R.id.ll_screen_two_card_child),
            findViewById(R.id.screen_two_share_rl),
            findViewById(R.id.screen_one_context_child)
        )
    }

    /**
     * Every button shares this activity as its listener, and onClick tells them apart by view id.
     */
    private fun initEvent() {
        //关闭页面监听
        ivScreenOneClose.setOnClickListener(this)
        //关闭第二层监听
        ivScreenTwoClose.setOnClickListener(this)
        // 展开二层
        tvDragUp.setOnClickListener(this)
        //下载
        ivDownload.setOnClickListener(this)
        //微信
        ivWeChat.setOnClickListener(this)
        //朋友圈
        ivWeChatMoments.setOnClickListener(this)
        //QQ按钮
        ivQq.setOnClickListener(this)
        //更多按钮
        ivMore.setOnClickListener(this)
        //点击第一层任何一个区域都可以关闭页面
        screenOne.setOnClickListener(this)
        // The handlers keep a reference to the activity so the gesture callbacks can reach its
        // private show and hide methods.
        screenOne.setSlideUpEventListener(SlideUpHandler(this))
        screenTwoVdll.setSlideDownEventListener(SlideDownHandler(this))
    }

    /**
     * 初始化用户头像部分
     */
    private fun initAvatar() {
        //用户信息部分
        if (TextUtils.isEmpty(avatarUrl)) {
            // An empty URL loads the bundled default avatar directly; otherwise the same drawable
            // is only a placeholder while the remote image loads.
            Glide.with(this).asBitmap().load(R.drawable.setting_ic_default_avatar)
                .into(ivAvatar)
        } else {
            Glide.with(this).asBitmap().load(ImageUrl(avatarUrl))
                .placeholder(R.drawable.setting_ic_default_avatar)
                .into(ivAvatar)
        }
        // VIP status picks the avatar ring background and is the only thing that makes the diamond
        // badge visible; non-VIP users get the basic ring and the badge is removed from layout.
        if (isVip) {
            ivAvatar.background =
                ContextCompat.getDrawable(this, R.drawable.setting_bg_vip_avatar)
            ivVipDiamond.visibility = View.VISIBLE
        } else {
            ivAvatar.background =
                ContextCompat.getDrawable(this, R.drawable.setting_bg_basic_avatar)
            ivVipDiamond.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and relies on oneHotFootAdapter having been created in
        // initView.
        oneHotFootAdapter.resetCurrentHolder()
    }

    /**
     * A nested, not inner, class, so it holds the activity through its constructor argument; a
     * slide up on the first layer opens the card layer the same way the drag-up text does.
     */
    class SlideUpHandler(val activity: HeatMapActivity) :
        VerticalDragLinearLayout.SlideUpEventListener {

        override fun onSlideUp() {
            activity.showScreenTwo()
        }
    }

    /**
     * A slide down on the second layer closes it through the same path as the second-layer close
     * button, but without the tracking event.
     */
    class SlideDownHandler(val activity: HeatMapActivity) :
        VerticalDragLinearLayout.SlideDownEventListener {

        override fun onSlideDown() {
            activity.hideScreenTwo()
        }
    }

    companion object
}
