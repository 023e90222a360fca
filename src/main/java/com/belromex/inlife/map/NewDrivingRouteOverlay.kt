/*
 * addToMap draws drivePath as a single polyline. The line runs from start through every point of
 * every step to end, with markers for start, end and each through point. Each non-empty step also
 * gets a node marker titled with its instruction. Every object added to the map is kept in one of
 * three lists, so removeFromMap can take them all off. addToMap clears those lists first, so
 * calling it again redraws the route instead of doubling it. zoomToSpan does not read the lists:
 * it fits the camera to points taken from the constructor data.
 */
package com.belromex.inlife.map

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath

/**
 * 在地图上画出一条驾车路线：起点、终点、途经点和每一段路的折线，可选地在每段路的起点放一个节点标记。
 */
class NewDrivingRouteOverlay(
    private val context: Context?,
    private val aMap: AMap,
    private val drivePath: DrivePath,
    private val start: LatLonPoint,
    private val end: LatLonPoint,
    private val throughPoints: List<LatLonPoint>?
) {
    /**
     * This flag is read when addToMap creates node markers, and setNodeIconVisibility also applies
     * it to markers that already exist.
     */
    private var nodeIconVisible = true
    /**
     * Holds the start, end and through-point markers. The step node markers are kept separately in
     * nodeMarkers so their visibility can be switched on their own.
     */
    private val markers = ArrayList<Marker>()
    private val polylines = ArrayList<Polyline>()
    private val nodeMarkers = ArrayList<Marker>()

    /**
     * 是否显示每段路的节点标记；在 addToMap 之后调用也会生效
     */
    fun setNodeIconVisibility(visible: Boolean) {
        nodeIconVisible = visible
        for (marker in nodeMarkers) {
            marker.isVisible = visible
        }
    }

    fun addToMap() {
        // Clears the previous drawing so repeated calls do not leave old lines and markers behind.
        removeFromMap()
        // Line width is 18 pixels.
        val line = PolylineOptions().width(18f).color(Color.parseColor("#00B861"))
        // start is added ahead of the step points, so the line reaches the start marker even if
        // the first step begins elsewhere.
        line.add(toLatLng(start))
        for (step in drivePath.steps) {
            val points = step.polyline
            // A step without points gets no node marker, because points[0] would fail on an empty
            // list.
            if (points.isNotEmpty()) {
                nodeMarkers.add(aMap.addMarker(MarkerOptions()
                        .position(toLatLng(points[0]))
                        .title(step.instruction)
                        .visible(nodeIconVisible)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))))
            }
            for (point in points) {
                line.add(toLatLng(point))
            }
        }
        line.add(toLatLng(end))
        // All steps form one polyline, so after addToMap the polylines list holds exactly one
        // entry.
        polylines.add(aMap.addPolyline(line))
        markers.add(aMap.addMarker(MarkerOptions().position(toLatLng(start)).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))))
        markers.add(aMap.addMarker(MarkerOptions().position(toLatLng(end)).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))))
        // A null list of through points adds no markers.
        throughPoints?.forEach {
            markers.add(aMap.addMarker(MarkerOptions().position(toLatLng(it)).title("途经点")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))))
        }
    }

    /**
     * 移动地图，使整条路线可见
     */
    fun zoomToSpan() {
        // The bounds include the start, the end, the through points and every step point. A route
        // whose steps have no points still fits its start and end.
        val builder = LatLngBounds.Builder()
        builder.include(toLatLng(start))
        builder.include(toLatLng(end))
        throughPoints?.forEach { builder.include(toLatLng(it)) }
        for (step in drivePath.steps) {
            for (point in step.polyline) {
                builder.include(toLatLng(point))
            }
        }
        // moveCamera jumps without animation, leaving 50 pixels of padding around the bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
    }

    fun removeFromMap() {
        markers.forEach { it.remove() }
        nodeMarkers.forEach { it.remove() }
        polylines.forEach { it.remove() }
        // Clearing after removal makes a second call do nothing.
        markers.clear()
        nodeMarkers.clear()
        polylines.clear()
    }

    /**
     * LatLonPoint and LatLng both take latitude first. Only the type changes here.
     */
    private fun toLatLng(point: LatLonPoint) = LatLng(point.latitude, point.longitude)
}
