/*
 * Shows a seek bar's current value in a label as a Russian logging-interval caption in seconds.
 */
package com.almefen

import android.widget.SeekBar
import android.widget.TextView

class LogIntervalSeekListener(private val logIntervalText: TextView?) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Raw progress is shown unscaled, so progress 30 reads as 30 seconds.
        logIntervalText?.text = "Интервал записи: $progress секунд"
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
