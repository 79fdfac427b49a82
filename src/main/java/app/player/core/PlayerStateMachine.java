/*
 * Keeps one player's current state and decides whether an action is allowed in it. canPerform only
 * checks the state and logs; the state changes only through setState, so callers set the new state
 * after acting. A refused action logs a warning along with the current thread's full stack trace,
 * which shows where the call came from. playerId is used only in log lines.
 */
package app.player.core;

import com.alivc.player.VcPlayerLog;

import app.player.alivc.AlivcPlayerWrapper;
import app.player.model.Player;

/**
 * 状态机模式。维护播放器的状态，判断操作在当前状态下是否可执行。
 */
public class PlayerStateMachine {
    public static final String TAG = "c";

    public AlivcPlayerWrapper player;

    /**
     * The state starts at Idle, so the first call that passes can only be Prepare, Stop, Release
     * or NoLimit.
     */
    public Player.PlayerState state = Player.PlayerState.Idle;

    public String playerId;

    public PlayerStateMachine(AlivcPlayerWrapper player) {
        this.player = player;
    }

    public boolean canPerform(PlayerAction action) {
        // Starts as true, so an action that matches no branch below, such as null, is allowed.
        boolean success = true;
        if (action == PlayerAction.Prepare) {
            //            控制该操作是否可行
            success = state == Player.PlayerState.Idle || state == Player.PlayerState.Stopped
                    || state == Player.PlayerState.Replay
                    || state == Player.PlayerState.ChangeQuality
                    || state == Player.PlayerState.Completed
                    || state == Player.PlayerState.SeekLive;
        } else if (action == PlayerAction.Start) {
            // Started is in this list, so calling Start again while playing still passes.
            success = state == Player.PlayerState.Prepared ||
                    state == Player.PlayerState.Paused
                    || state == Player.PlayerState.Started;
        } else if (action == PlayerAction.Seek) {
            success = state == Player.PlayerState.Started
                    || state == Player.PlayerState.Paused
                    || state == Player.PlayerState.Prepared
            ;
        } else if (action == PlayerAction.ChangeQuality) {
            // Unlike Seek, a quality change is also allowed from Stopped and from Error.
            success = state == Player.PlayerState.Prepared
                    || state == Player.PlayerState.Started
                    || state == Player.PlayerState.Paused
                    || state == Player.PlayerState.Stopped
                    || state == Player.PlayerState.Error;
        } else if (action == PlayerAction.Pause) {
            success = state == Player.PlayerState.Started;
        } else if (action == PlayerAction.Stop
                || action == PlayerAction.Release
                || action == PlayerAction.NoLimit) {
            success = true;
            // Stop and Release pass in every state. NoLimit passes in every state except Error.
            if (action == PlayerAction.NoLimit && state == Player.PlayerState.Error) {
                success = false;
            }
        }
        if (!success) {
            VcPlayerLog.w(TAG, "播放器 " + this.player + " 无法在" + this.state + "状态下进行" + action + "的操作 ， id = " + playerId);
            // Writes one debug line for each frame of the current thread's stack, to trace who
            // asked for the refused action.
            for (StackTraceElement traceElement : Thread.currentThread().getStackTrace()) {
                VcPlayerLog.d(TAG, "播放器 " + this.player + " , [Stack] " + traceElement.toString());
            }
        } else {
            VcPlayerLog.d(TAG, "播放器" + this.player + " 进行操作：" + action + " ， id = " + playerId);
        }

        return success;
    }

    public Player.PlayerState getPlayerState() {
        // Each read writes a debug log line, so calling this often adds to the log output.
        VcPlayerLog.d(TAG, "获取播放器 " + this.player + " 状态 为：" + this.state + " ， id = " + playerId);
        return this.state;
    }

    public void setId(String id) {
        this.playerId = id;
    }

    /**
     * 切换播放器状态 。
     */
    public void setState(Player.PlayerState state) {
        this.state = state;
        VcPlayerLog.d(TAG, "切换播放器 " + this.player + " 状态 为：" + this.state + " ， id = " + playerId);

        // Only the move to Prepared dumps the caller's stack, which records where preparation
        // finished.
        if (state == Player.PlayerState.Prepared) {
            for (StackTraceElement traceElement : Thread.currentThread().getStackTrace()) {
                VcPlayerLog.d(TAG, "切换播放器 " + this.player + " , [Stack] " + traceElement.toString());
            }
        }
    }

    // 播放器操作类型。
    enum PlayerAction {
        /**
         * Used by canPerform. The enum is package-private, so only code in this package can name
         * these actions.
         */
        Prepare,
        Start,
        Pause,
        Release,
        Stop,
        Seek,
        ChangeQuality,
        NoLimit,
    }
}
