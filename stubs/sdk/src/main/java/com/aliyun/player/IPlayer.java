// Stand-in for Aliyun player SDK (com.aliyun.player): the player's listener types and the state
// codes OnStateChangedListener reports (2 prepared, 3 playing, 4 paused, 5 stopped, as the app
// reads them).
package com.aliyun.player;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

public interface IPlayer {

    int STATE_IDLE = 0;
    int STATE_INITIALIZED = 1;
    int STATE_PREPARED = 2;
    int STATE_STARTED = 3;
    int STATE_PAUSED = 4;
    int STATE_STOPPED = 5;
    int STATE_COMPLETION = 6;
    int STATE_ERROR = 7;

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnRenderingStartListener {
        void onRenderingStart();
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }
}
