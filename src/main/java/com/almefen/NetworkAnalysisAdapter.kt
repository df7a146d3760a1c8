/*
 * Binds a fixed list of analyzed NetworkRequest objects to list rows. onCreateViewHolder inflates
 * item_network_request, ViewHolder looks up its six text views once per row, and onBindViewHolder
 * fills them from the request and its SuspiciousInfo, then wires the row's click to
 * onRequestClick. The adapter never changes the list, so getItemCount is simply its size.
 */
package com.almefen

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rows of the analysis dialog's request list; a tap hands the request on.
 */
class NetworkAnalysisAdapter(
    private val requests: List<NetworkRequest>,
    private val onRequestClick: (NetworkRequest) -> Unit
) : RecyclerView.Adapter<NetworkAnalysisAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val domain: TextView = view.findViewById(R.id.requestDomainText)
        val method: TextView = view.findViewById(R.id.requestMethodText)
        val risk: TextView = view.findViewById(R.id.requestRiskText)
        val time: TextView = view.findViewById(R.id.requestTimeText)
        val tracking: TextView = view.findViewById(R.id.requestTrackingText)
        val url: TextView = view.findViewById(R.id.requestUrlText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_network_request, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val request = requests[position]
        val info = request.suspicious
        // Relative or malformed URLs give a null host, and such rows show "unknown".
        holder.domain.text = Uri.parse(request.url).host ?: "unknown"
        holder.method.text = "Метод: ${request.method}"
        holder.risk.text = "Уровень риска: ${info.riskLevel}"
        // The formatter is built on every bind and keeps only the local time of day, for example
        // 13:05:09, with the date dropped.
        holder.time.text = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(request.timestamp))
        // Only the labels whose flags are set are joined. A request with no flags gets an empty
        // line, and a tracking request with trackingType X reads "Отслеживание (X)".
        holder.tracking.text = listOfNotNull(
            if (info.isTracking) "Отслеживание" + (info.trackingType?.let { " ($it)" } ?: "") else null,
            if (info.isFingerprinting) "Снятие отпечатка" else null,
            if (info.isDataCollection) "Сбор данных" else null
        ).joinToString(", ")
        holder.url.text = request.url
        // Holders are recycled, so the listener is replaced on every bind and captures this
        // position's request.
        holder.itemView.setOnClickListener { onRequestClick(request) }
    }

    override fun getItemCount(): Int = requests.size
}
