package cz.melleren.android.speakasap

val STATE_STOPPED: Int = 0
val NOTIFICATION_START: String = "cz.melleren.android.speakasap.PLAY_START"
val NOTIFICATION_STOP: String = "cz.melleren.android.speakasap.PLAY_STOP"
val NOTIFICATION_PAUSE: String = "cz.melleren.android.speakasap.PLAY_PAUSE"
val NOTIFICATION_PROGRESS: String = "cz.melleren.android.speakasap.PLAY_PROGRESS"
val ACTION_START: String = "cz.melleren.android.speakasap.ACTION_PLAY"
val ACTION_PAUSE: String = "cz.melleren.android.speakasap.ACTION_PAUSE"
val ACTION_STOP: String = "cz.melleren.android.speakasap.ACTION_STOP"
val ACTION_RATE: String = "cz.melleren.android.speakasap.ACTION_RATE"
val ACTION_SEEK: String = "cz.melleren.android.speakasap.ACTION_SEEK"
val ACTION_RESUME: String = "cz.melleren.android.speakasap.ACTION_RESUME"
val ARG_TRACK_PATH: String = "path"
val ARG_TRACK_TITLE: String = "title"
val ARG_RATE: String = "rate"
val ARG_SEEK: String = "seek"
val ARG_POSITION: String = "position"
val STATE_PAUSED: Int = 1
val STATE_PLAYING: Int = 2
