/*
 * A bottom player panel that slides between hidden, collapsed (only the top bar showing) and
 * expanded positions by animating its vertical translation. It reacts to local broadcasts from
 * PlayerService, to vertical swipes and to taps on the time labels. The host must call onResume to
 * register audioListener and resync the panel from PlayerService and SettingsManager, and onPause
 * to unregister it. Every position change goes through maximize, minimize or hide, which record
 * state but animate only after onSizeChanged has set sizeChanged. The seeking flag is shared by
 * the seek bar listener, the receiver and syncTime, so playback updates don't overwrite a user's
 * drag.
 */
package cz.melleren.android.speakasap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.preference.PreferenceManager
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.MotionEventCompat
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import cz.melleren.android.speakasap.utils.MODE_QUEUE
import cz.melleren.android.speakasap.utils.MODE_REPEAT
import cz.melleren.android.speakasap.utils.MODE_REPEAT_ONE
import cz.melleren.android.speakasap.utils.SettingsManager
import cz.melleren.android.speakasap.widgets.CheckImageButton

import kotlin.properties.Delegates

/**
 * Представление плеерной формы, которое содержит минимизированую и разрешную формы.
 */
class PlayerView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Плеер закрыл.
     */
    val STATE_OFF = 0

    /**
     * Плеер установлен в минимальный размер.
     */
    val STATE_MIN = 1

    /**
     * Плеер установлен в максимальный размер.
     */
    val STATE_MAX = 2

    /**
     * Положение в виде одного из [STATE_OFF], [STATE_MIN], [STATE_MAX].
     */
    var state = STATE_OFF

    /**
     * Верхняя панель плеера.
     */
    var topBar: View by Delegates.notNull()

    /**
     * Assigned in init after inflation; Delegates.notNull throws if it is read before that.
     */
    var seekBar: SeekBar by Delegates.notNull()

    /**
     * These lazy lookups run on first access, which in init comes after the layout is inflated
     * into this view.
     */
    val playerStop: View by lazy { findViewById(R.id.playerStop) }

    val pauseButton: CheckImageButton by lazy { findViewById(R.id.playerPause) as CheckImageButton }

    val trackTitle: TextView by lazy { findViewById(R.id.track_title) as TextView }

    val rateProgress: SeekBar by lazy { findViewById(R.id.rateProgress) as SeekBar }

    val modeQueue: CheckImageButton by lazy { findViewById(R.id.player_queue) as CheckImageButton }

    val modeRepeat: CheckImageButton by lazy { findViewById(R.id.player_repeat) as CheckImageButton }

    val modeRepeatOne: CheckImageButton by lazy { findViewById(R.id.player_repeat_one) as CheckImageButton }

    val timeElapsed: TextView by lazy { findViewById(R.id.time_elapsed) as TextView }

    val timeTotal: TextView by lazy { findViewById(R.id.time_total) as TextView }

    val viewRateOn: View by lazy { findViewById(R.id.view_rate_on) }

    val viewRateOff: View by lazy { findViewById(R.id.view_rate_off) }



    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent, the baseline for
     * calculateDistanceY.
     */
    private var firstY: Float = 0.0f

    /**
     * Set once a vertical drag passes touchSlop; while true, moves are taken from children.
     * Cleared on up, cancel or fling.
     */
    private var isScrolling: Boolean = false

    /**
     * True from start to stop of a seek bar drag; blocks broadcast updates to seekBar and
     * timeElapsed meanwhile.
     */
    private var seeking: Boolean = false

    /**
     * False until the first onSizeChanged, and briefly during it; before then state changes are
     * only recorded, and onSizeChanged applies the translation directly.
     */
    @Volatile
    var sizeChanged = false

    /**
     * Lazy because gestureListener is declared later and would still be null if used in an eager
     * initializer here.
     */
    private val gestureDetector: GestureDetector by lazy { GestureDetector(getContext(), gestureListener) }

    /**
     * Разворачивает или сворачивает плеер при смахивании вверх или вниз.
     */
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // Returning true keeps the detector tracking the gesture, so onFling can fire.
        override fun onDown(e: MotionEvent): Boolean = true

        // Negative velocityY is an upward swipe and expands only from STATE_MIN; a downward swipe
        // collapses only from STATE_MAX; a hidden panel ignores flings.
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            isScrolling = false
            when {
                velocityY < 0 && state == STATE_MIN -> {maximize()}
                velocityY > 0 && state == STATE_MAX -> {minimize()}
            }
            return true
        }
    }

    private val touchSlop: Int by lazy { ViewConfiguration.get(getContext()).scaledTouchSlop }

    val audioListener: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when {
                // A started track reveals a hidden panel as collapsed; a checked pause button
                // means playing.
                action == NOTIFICATION_START -> {
                    if (state == STATE_OFF)
                        minimize()
                    trackTitle.text = PlayerService.currentTitle
                    pauseButton.isChecked = true
                }

                action == NOTIFICATION_STOP -> hide()

                action == NOTIFICATION_PAUSE -> pauseButton.isChecked = false

                // Progress broadcasts also reveal a hidden panel and refresh bar, title and times.
                action == NOTIFICATION_PROGRESS -> {
                    if (state == STATE_OFF)
                        minimize()
                    if (!seeking) {
                        // Max and progress use PlayerService's raw position units, truncated to
                        // Int.
                        seekBar.max = PlayerService.duration.toInt()
                        seekBar.progress  = PlayerService.currentPosition.toInt()
                    }
                    trackTitle.text = PlayerService.currentTitle
                    syncTime()
                    pauseButton.isChecked = true
                }
            }
        }
    }

    init {
        orientation = VERTICAL
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot true adds the layout's children directly to this LinearLayout.
        inflater.inflate(R.layout.player_view, this, true)
        topBar = findViewById(R.id.topBar)
        pauseButton.isChecked = PlayerService.currentState == STATE_PLAYING
        pauseButton.setOnChanged(PauseButtonListener(context))
        playerStop.setOnClickListener { PlayerService.stop(getContext()) }

        timeElapsed.setOnClickListener { toggle() }
        timeTotal.setOnClickListener { toggle() }

        initModeButtons()

        rateProgress.setOnSeekBarChangeListener(RateBarListener())

        seekBar = findViewById(R.id.playerSeek) as SeekBar
        seekBar.max = PlayerService.duration.toInt()
        seekBar.progress  = PlayerService.currentPosition.toInt()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser)
                    // Only user drags update the label live. Positions are divided by 1,000,000 to
                    // give the seconds formatElapsedTime expects, so 90,000,000 shows as 01:30.
                    timeElapsed.text = DateUtils.formatElapsedTime(progress.toLong() / 1000000)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The seek is sent only on release, using the same units as seekBar.max.
                PlayerService.seek(context, seekBar.progress)
                seeking = false
            }
        })

        viewRateOff.setOnClickListener { onRateButtonClick() }
    }

    /**
     * Once the finger has moved more than touchSlop vertically from firstY, true is returned so
     * the rest of the gesture reaches onTouchEvent and the gesture detector instead of child
     * views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = MotionEventCompat.getActionMasked(ev)
        when (action) {
            MotionEvent.ACTION_MOVE ->
                if (!isScrolling) {
                    val yDiff = calculateDistanceY(ev)
                    if (yDiff > touchSlop) {
                        isScrolling = true
                        return true
                    }
                } else {
                    return true
                }

            MotionEvent.ACTION_DOWN -> firstY = ev.y

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> isScrolling = false
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Events the detector doesn't consume fall through to LinearLayout's default handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    private fun calculateDistanceY(ev: MotionEvent): Float {
        return Math.abs(ev.y - firstY)
    }

    private fun initModeButtons() {
        modeQueue.setCancelable(false)
        modeRepeat.setCancelable(false)
        modeRepeatOne.setCancelable(false)

        // All three buttons share onModeChanged, which with syncMode makes them act as one
        // exclusive choice.
        modeQueue.setOnChanged { button, checked -> onModeChanged(button, checked) }

        modeQueue.setOnLongClickListener(object : View.OnLongClickListener {
            // Long press shows the mode's label; returning true marks the long press as consumed.
            override fun onLongClick(it: View): Boolean {
                Toast.makeText(context, "Не повторять", Toast.LENGTH_SHORT).show()
                return true
            }
        })

        modeRepeat.setOnChanged { button, checked -> onModeChanged(button, checked) }

        modeRepeat.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(it: View): Boolean {
                Toast.makeText(context, "Повторять весь список", Toast.LENGTH_SHORT).show()
                return true
            }
        })

        modeRepeatOne.setOnChanged { button, checked -> onModeChanged(button, checked) }

        modeRepeatOne.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(it: View): Boolean {
                Toast.makeText(context, "Повторять эту запись", Toast.LENGTH_SHORT).show()
                return true
            }
        })
    }

    /**
     * Checks exactly the button matching the stored mode; an unknown mode value leaves all three
     * unchanged.
     */
    private fun syncMode() {
        val mode = SettingsManager.instance.mode
        when {
            mode == MODE_QUEUE -> {
                modeQueue.isChecked = true
                modeRepeat.isChecked = false
                modeRepeatOne.isChecked = false
            }

            mode == MODE_REPEAT -> {
                modeQueue.isChecked = false
                modeRepeat.isChecked = true
                modeRepeatOne.isChecked = false
            }

            mode == MODE_REPEAT_ONE -> {
                modeQueue.isChecked = false
                modeRepeat.isChecked = false
                modeRepeatOne.isChecked = true
            }
        }
    }

    /**
     * Unchecked events are ignored; a checked one stores its mode, then syncMode unchecks the
     * other two.
     */
    private fun onModeChanged(button: CheckImageButton, checked: Boolean) {
        if (checked) {
            val id = button.id
            when {
                id == modeQueue.id -> SettingsManager.instance.mode = MODE_QUEUE

                id == modeRepeat.id -> SettingsManager.instance.mode = MODE_REPEAT

                id == modeRepeatOne.id -> SettingsManager.instance.mode = MODE_REPEAT_ONE
            }
            syncMode()
        }
    }

    private fun syncTime() {
        if (!seeking) {
            // Left alone while dragging so the label keeps showing the drag position set in
            // onProgressChanged.
            timeElapsed.text = DateUtils.formatElapsedTime(PlayerService.currentPosition / 1000000)
        }
        timeTotal.text = DateUtils.formatElapsedTime(PlayerService.duration / 1000000)
    }

    fun onPause() {
        // Must pair with onResume, which registers the same receiver.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(audioListener)
    }

    fun onResume() {
        val filter = IntentFilter()
        filter.addAction(NOTIFICATION_START)
        filter.addAction(NOTIFICATION_STOP)
        filter.addAction(NOTIFICATION_PROGRESS)
        filter.addAction(NOTIFICATION_PAUSE)
        LocalBroadcastManager.getInstance(context).registerReceiver(audioListener, filter)
        // Reconciles the panel with the service: show collapsed if something is loaded, hide if
        // the service stopped.
        if (state == STATE_OFF && PlayerService.currentState != STATE_STOPPED) {
            minimize()
        } else if (state != STATE_OFF && PlayerService.currentState == STATE_STOPPED) {
            hide()
        }
        pauseButton.isChecked = PlayerService.currentState == STATE_PLAYING
        syncTime()
        trackTitle.text  = PlayerService.currentTitle
        syncMode()

        // Rate controls need JELLY_BEAN or later; below it both rate views are hidden.
        if (canEnableRateControl()) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // With the newPlayer preference on, the rate slider shows; otherwise a button opens
            // the preference screen.
            if (prefs.getBoolean("newPlayer", false)) {
                viewRateOn.visibility = View.VISIBLE
                // For rate 1.25 the slider gets (1.25 - 0.75) / 0.25 = 2; toInt truncates, so 1.1
                // gives 1.
                viewRateOff.visibility = View.GONE
                // Скорость идёт шагами по 0.25, начиная с 0.75
                rateProgress.progress = ((SettingsManager.instance.rate - 0.75f) / 0.25f).toInt()
            } else {
                viewRateOn.visibility = View.GONE
                viewRateOff.visibility = View.VISIBLE
            }
        } else {
            viewRateOn.visibility = View.GONE
            viewRateOff.visibility = View.GONE
        }
    }

    fun onRateButtonClick() {
        context.startActivity(Intent(context, AppCompatPreferenceActivity::class.java))
    }

    private fun canEnableRateControl(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
    }

    /**
     * Вычисляет, какое значение "getTranslationY" должно быть для текущего состояния.
     *
     * @return Значение перевода для текущего состояния.
     */
    private fun getTranslationForCurrentState(): Float {
        // For height 600, topBar 80 and paddingTop 10: OFF is 600 (fully below), MIN is 510 (top
        // bar and padding visible) and MAX is a fixed 100 px offset.
        return when {
                state == STATE_OFF -> height.toFloat()
                state == STATE_MIN -> (height - topBar.height - paddingTop).toFloat()
                state == STATE_MAX -> 100.0f
                else -> 0.0f
            }
    }

    /**
     * Развернуть плеер.
     */
    fun maximize() {
        state = STATE_MAX
        if (sizeChanged)
            // Skipped before the first size is known, since height would give a wrong translation.
            animate().translationY(getTranslationForCurrentState())
    }

    /**
     * Свернуть плеер.
     */
    fun minimize() {
        state = STATE_MIN
        if (sizeChanged)
            animate().translationY(getTranslationForCurrentState())
    }

    /**
     * Переключить между свёрнутым и развёрнутым состоянием.
     */
    fun toggle() {
        // A hidden panel is not toggled.
        when {
                state == STATE_MAX -> minimize()
                state == STATE_MIN -> maximize()
            }
    }

    /**
     * Скрыть плеер.
     */
    fun hide() {
        state = STATE_OFF
        if (sizeChanged)
            animate().translationY(getTranslationForCurrentState())
    }

    /**
     * При изменении размера, сохраняет положение "getTranslationY" относительно его текущего размера.
     *
     * @param w Новая ширина.
     * @param h Новая высота.
     * @param oldw Старая ширина.
     * @param oldh Старая высота.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The running animation is cancelled so it can't override the translation set here; h and
        // topBar's measured height are used to match the new size.
        sizeChanged = false
        animate().cancel()
        translationY = when {
            state == STATE_OFF -> h.toFloat()
            state == STATE_MIN -> (h - topBar.measuredHeight - paddingTop).toFloat()
            state == STATE_MAX -> 100.0f
            else -> 0.0f
        }
        sizeChanged = true
    }
}
