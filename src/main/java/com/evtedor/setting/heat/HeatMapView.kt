/*
 * Extends MvpView with two calls to show or hide the heat map.
 */
package com.evtedor.setting.heat

import com.evtedor.app.facade.mvp.MvpView

interface HeatMapView : MvpView {
    fun showHeatMap()

    fun hideHeatMap()
}
