/*
 * Carries one run action type plus an optional payload. Each constructor fills at most one
 * payload, either a string-keyed map or a single object. The getters return null for any payload
 * that was not set.
 */
package com.neusoft.gbzyapp.ui.event;

import java.util.Map;

public class RunActionEvent {
    private ActionEvent mActionEvent;
    private Map<String, Object> mapData;
    private Object data;

    public RunActionEvent(ActionEvent actionEvent) {
        mActionEvent = actionEvent;
    }

    public RunActionEvent(ActionEvent actionEvent, Map<String, Object> map) {
        mActionEvent = actionEvent;
        mapData = map;
    }

    public RunActionEvent(ActionEvent actionEvent, Object data) {
        mActionEvent = actionEvent;
        this.data = data;
    }

    public ActionEvent getEvenType() {
        return mActionEvent;
    }

    public Map<String, Object> getMapData() {
        return mapData;
    }

    public Object getData() {
        return data;
    }

    /***********
     * 定义的事件类型
     *******/
    public enum ActionEvent {
        ACTION_RUN_START,
        ACTION_RUN_SAVE,
        ACTION_RUN_PAUSE, ACTION_RUN_RESTART, ACTION_RUN_LOCK, ACTION_RUN_UNLOCK,
        ACTION_RUN_MAP, ACTION_RUN_GO_ON, ACTION_GOTO_RUN_START
    }

    ;

}
