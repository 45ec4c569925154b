/*
 * Turns an incoming app-link Intent into a navigation and returns a Single telling whether the
 * link was handled. Both public entry points funnel into dispatchIntent. It validates the URI,
 * picks a handler from the path segment after the client prefix, and lets that handler send
 * analytics events before navigating. With an activity and the login flag set, handlers navigate
 * directly through AppLinkPageNavigator. Otherwise they open the main activity route with a
 * navigateTo parameter, so the destination is reached from there. Invalid links, and links missing
 * the id their handler needs, resolve to false without reporting anything.
 */
package com.evtedor.app.facade.applink

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.H5PageJumpService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.RouteService
import com.evtedor.app.contract.backup.PageNavigationService
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService
import com.evtedor.app.facade.common.BaseActivity
import com.evtedor.app.util.AppLogger
import io.reactivex.Single
import java.util.HashMap

/**
 * Holds no mutable state. Each call works only on the Intent passed in and the injected services,
 * so one instance can serve repeated dispatches.
 */
class AppLinkDispatcher(
  private val routeService: RouteService,
  private val jumpService: H5PageJumpService,
  private val analyticService: ReportService,
  private val docMetaService: DocMetaService,
  private val accountService: AccountService,
  private val openEditorService: PageNavigationService,
  private val flutterBridgeService: FlutterBridgeService
) {

  /**
   * Passes true as loginValid, so handlers may navigate in place. The activity is consulted only
   * by the editor branch.
   */
  fun dispatch(intent: Intent?, baseActivity: BaseActivity): Single<Boolean> {
    return dispatchIntent(intent, true, baseActivity)
  }

  /**
   * With loginValid false and no activity, every handler except the main page one defers to the
   * main activity route.
   */
  fun dispatchWithoutActivity(intent: Intent?): Single<Boolean> {
    return dispatchIntent(intent, false, null)
  }

  private fun dispatchIntent(
    intent: Intent?,
    loginValid: Boolean,
    baseActivity: BaseActivity?
  ): Single<Boolean> {
    val data: Uri? = intent?.data
    val isValidUri = isValidUri(data)
    if (!isValidUri) {
      return Single.just(false)
    }
    // The force-unwraps rely on isValidUri having already rejected a null or empty path. A path
    // like /client/template splits into ["", "client", "template"], so index 2 is the segment
    // after the prefix.
    val pathList = data!!.path!!.split("/")
    // A bare /client splits into only two elements and goes to the H5 handler, as does any
    // unrecognised segment.
    if (pathList.size > 2) {
      return when (pathList[2]) {
        "template" -> handleTemplate(data, loginValid)
        "main" -> handleMainPage(loginValid)
        "collection" -> handleCollection(loginValid)
        "editor" -> handleEditor(data, loginValid, baseActivity)
        "exploredetail" -> handleExploreDetail(data, loginValid)
        else -> handleH5Page(data, loginValid)
      }
    } else {
      return handleH5Page(data, loginValid)
    }
  }

  /**
   * Checks run in order, and the first failure logs its reason and returns false. A null uri fails
   * the scheme check first because every extracted part is null.
   */
  private fun isValidUri(uri: Uri?): Boolean {
    val path = uri?.path
    val scheme = uri?.scheme
    val authority = uri?.authority
    if (TextUtils.isEmpty(scheme)) {
      AppLogger.logWarning(TAG, "invalid scheme")
      return false
    }
    if (TextUtils.isEmpty(authority)) {
      AppLogger.logWarning(TAG, "invalid authority")
      return false
    }
    if (TextUtils.isEmpty(path)) {
      AppLogger.logWarning(TAG, "invalid path")
      return false
    }
    val pathList: List<String>? = uri?.path?.split("/")
    if (pathList.isNullOrEmpty()) {
      AppLogger.logWarning(TAG, "invalid pathList is empty")
      return false
    }
    // "/client/xxx"
    if (!path!!.startsWith(CLIENT_PATH)) {
      AppLogger.logWarning(TAG, "invalid path prefix")
      return false
    }
    return true
  }

  @SuppressLint("WrongConstant")
  private fun handleH5Page(uri: Uri, loginEffective: Boolean): Single<Boolean> {
    // Unsupported path: open the URL given in the query as an H5 page
    AppLogger.logWarning(TAG, "no support uri")
    // A missing query parameter becomes an empty string. That empty string is still passed to the
    // page opener and reported as the url field.
    val featureConfig = uri.getQueryParameter(PARAM_H5_URL) ?: ""
    reportApplinkRequest("unknown")
    reportOpenFromUrl("h5-webview", featureConfig, null, null, null, null)
    // When logged in, the navigator's Single decides the result. The deferred branch reports true
    // as soon as navigate() has been called.
    return if (loginEffective) {
      AppLinkPageNavigator.navigator.openH5Page(jumpService, featureConfig)
    } else {
      routeService.newPostCard(MAIN_ACTIVITY_ROUTE)
          .withParam(PARAM_NAVIGATE_TO, NAVIGATE_TO_H5_PAGE)
          .withParam(ROUTE_PARAM_H5_URL, featureConfig)
          .navigate()
      Single.just(true)
    }
  }

  @SuppressLint("WrongConstant")
  private fun handleTemplate(uri: Uri, loginEffective: Boolean): Single<Boolean> {
    val templateId = uri.getQueryParameter(PARAM_TEMPLATE_ID)
    // An absent or empty template id returns false here, before any event is sent.
    if (TextUtils.isEmpty(templateId)) {
      return Single.just(false)
    }
    // Defaulting to an empty string means strategy_id is always present, possibly empty, in the
    // reported events and route params.
    val strategyId = uri.getQueryParameter(PARAM_STRATEGY_ID) ?: ""

    reportApplinkRequest("template")
    reportOpenFromUrl("template", null, strategyId, null, templateId, null)
    reportTemplateClick(templateId!!, strategyId)

    return if (loginEffective) {
      AppLinkPageNavigator.navigator.openTemplatePreview(templateId, strategyId, routeService)
    } else {
      routeService.newPostCard(MAIN_ACTIVITY_ROUTE)
          .withParam(PARAM_NAVIGATE_TO, NAVIGATE_TO_TEMPLATE_PREVIEW)
          .withParam(PARAM_TEMPLATE_ID, templateId)
          .withParam(PARAM_TEMPLATE_STRATEGY_ID, strategyId)
          .navigate()
      Single.just(true)
    }
  }

  /**
   * Sends both ids exactly as given, so an empty strategy id is reported as an empty value rather
   * than left out.
   */
  private fun reportTemplateClick(templateId: String, strategyId: String) {
    analyticService.reportEvent(
        "client_click_template", hashMapOf(
        Pair("status", "app_push"),
        Pair("strategy_id", strategyId),
        Pair("template_id", templateId)
    )
    )
  }

  private fun handleExploreDetail(uri: Uri, loginEffective: Boolean): Single<Boolean> {
    val exploreId = uri.getQueryParameter(PARAM_EXPLORE_ID)
    // Like the template branch, a missing id ends the dispatch before anything is reported.
    if (TextUtils.isEmpty(exploreId)) {
      return Single.just(false)
    }

    reportApplinkRequest("exploreDetail")
    reportOpenFromUrl("exploreDetail", null, null, null, null, exploreId)

    return if (loginEffective) {
      // The force-unwrap relies on the emptiness check above. The literal "open_url" matches the
      // source value used on the deferred route.
      AppLinkPageNavigator.navigator.putExploreParams(flutterBridgeService, exploreId!!, "open_url")
    } else {
      routeService.newPostCard(MAIN_ACTIVITY_ROUTE)
          .withParam(PARAM_NAVIGATE_TO, NAVIGATE_TO_EXPLORE_DETAIL_PAGE)
          .withParam(PARAM_EXPLORE_ID, exploreId)
          .withParam(PARAM_SOURCE, "open_url")
          .navigate()
      Single.just(true)
    }
  }

  private fun reportApplinkRequest(module: String) {
    analyticService.reportEvent(EVENT_APPLINK_REQUEST, hashMapOf(Pair("module", module)))
  }

  /**
   * Builds the open-url event from whichever arguments are non-null: nulls are left out of the
   * map, while empty strings are kept. For example, the template branch with strategyId "" and
   * templateId "42" yields {module=template, strategy_id=, template_id=42}.
   */
  private fun reportOpenFromUrl(
    module: String,
    url: String?,
    strategyId: String?,
    docId: String?,
    templateId: String?,
    exploreId: String?
  ) {
    val params = HashMap<String, String>()
    params["module"] = module
    url?.let { params["url"] = it }
    strategyId?.let { params["strategy_id"] = it }
    docId?.let { params["doc_id"] = it }
    templateId?.let { params["template_id"] = it }
    exploreId?.let { params["explore_id"] = it }

    analyticService.reportEvent(EVENT_OPEN_URL, params)
  }

  @SuppressLint("WrongConstant")
  private fun handleMainPage(loginEffective: Boolean): Single<Boolean> {
    // Navigates to the main activity regardless of the login flag, then reports, so this branch
    // always resolves to true.
    routeService.newPostCard(MAIN_ACTIVITY_ROUTE)
        .navigate()
    reportApplinkRequest("mainPage")
    reportOpenFromUrl("mainPage", null, null, null, null, null)
    return Single.just(true)
  }

  @SuppressLint("WrongConstant")
  private fun handleCollection(loginEffective: Boolean): Single<Boolean> {
    reportApplinkRequest("collection")
    reportOpenFromUrl("collection", null, null, null, null, null)
    return if (loginEffective) {
      // In the logged-in case, the outcome is decided by the navigator through the account and
      // jump services.
      AppLinkPageNavigator.navigator.redirectAfterLogin(accountService, jumpService)
    } else {
      routeService.newPostCard(MAIN_ACTIVITY_ROUTE)
          .withParam(PARAM_NAVIGATE_TO, NAVIGATE_TO_COLLECTION)
          .navigate()
      Single.just(true)
    }
  }

  @SuppressLint("WrongConstant")
  private fun handleEditor(
    uri: Uri,
    loginEffective: Boolean,
    requestUri: BaseActivity?
  ): Single<Boolean> {
    val docId = uri.getQueryParameter(PARAM_DOCID)
    if (TextUtils.isEmpty(docId)) {
      return Single.just(false)
    }
    reportApplinkRequest("editor")
    reportOpenFromUrl("editor", null, null, docId, null, null)
    // dispatch always supplies both the flag and an activity. dispatchWithoutActivity supplies
    // neither, so it always takes the main activity route here.
    return if (loginEffective && requestUri != null) {
      AppLinkPageNavigator.navigator
          .openDocumentFromLink(docMetaService, openEditorService, docId, requestUri)
    } else {
      routeService.newPostCard(MAIN_ACTIVITY_ROUTE)
          .withParam(PARAM_NAVIGATE_TO, NAVIGATE_TO_EDITOR)
          .withParam(PARAM_DOCID, docId)
          .navigate()
      Single.just(true)
    }
  }

  companion object {

    const val TAG = "AppLinkDispatcher"

    /**
     * Query parameter names read from the incoming link. PARAM_DOCID, PARAM_TEMPLATE_ID and
     * PARAM_EXPLORE_ID are also reused as keys on the main activity route.
     */
    private const val PARAM_H5_URL = "backend"
    private const val PARAM_DOCID = "docId"
    private const val PARAM_TEMPLATE_ID = "templateId"
    private const val PARAM_STRATEGY_ID = "strategyId"
    private const val PARAM_EXPLORE_ID = "exploreId"

    /**
     * Compared with startsWith in isValidUri; links whose path lacks it are rejected.
     */
    private const val CLIENT_PATH = "/client"

    private const val MAIN_ACTIVITY_ROUTE = "/main/activity"

    /**
     * Keys and values for the deferred navigation handed to the main activity, which reads
     * navigateTo to choose the destination.
     */
    private const val PARAM_NAVIGATE_TO = "navigateTo"
    private const val ROUTE_PARAM_H5_URL = "h5Url"
    private const val PARAM_TEMPLATE_STRATEGY_ID = "templateStrategyId"
    private const val NAVIGATE_TO_H5_PAGE = "navigateToH5Page"
    private const val NAVIGATE_TO_TEMPLATE_PREVIEW = "navigateToTemplatePreview"
    private const val NAVIGATE_TO_EDITOR = "navigateToEditor"
    private const val NAVIGATE_TO_COLLECTION = "navigateToCollection"
    private const val NAVIGATE_TO_EXPLORE_DETAIL_PAGE = "navigateToExploreDetail"

    /**
     * Every handled link sends the request event first and then the open-url event with its module
     * name.
     */
    private const val EVENT_APPLINK_REQUEST = "dev_applink_request"
    private const val EVENT_OPEN_URL = "client_exec_open_from_url"

    private const val PARAM_SOURCE = "source"
  }

}
