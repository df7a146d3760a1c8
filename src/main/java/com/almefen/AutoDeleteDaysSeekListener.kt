/*
 * Shows a seek bar's current value in a label as a Russian storage-period caption in days.
 */
package com.almefen

import android.widget.SeekBar
import android.widget.TextView

class AutoDeleteDaysSeekListener(private val autoDeleteDaysText: TextView?) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // fromUser is ignored, so programmatic progress changes also rewrite the label.
        autoDeleteDaysText?.text = "Период хранения: $progress дней"
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
