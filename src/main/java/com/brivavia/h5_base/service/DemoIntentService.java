/*
 * Handles push SDK callbacks. A pass-through message's payload is read as JSON into
 * GeTuiMessageData and shown as a local notification through NotificationUtil, and tapping it
 * opens MainActivity. When an SDK notification arrives, the shared static Const.MESSAGE_COUNT is
 * raised, the launcher badge is set to it through AppShortCutUtil, and click and show feedback
 * reports are sent through PushManager. The other callbacks do nothing.
 */
package com.brivavia.h5_base.service;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.GsonUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.brivavia.h5_base.MainActivity;
import com.brivavia.h5_base.constant.Const;
import com.brivavia.h5_base.model.GeTuiMessageData;
import com.brivavia.h5_base.utils.AppShortCutUtil;
import com.brivavia.h5_base.utils.NotificationUtil;
import com.brivavia.h5_base.utils.ToolUtils;
import com.socks.library.KLog;

public class DemoIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    /**
     * 接口接收透传消息
     *
     * @param context 上下文
     * @param gtTransmitMessage 透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        try {
            byte[] payload = gtTransmitMessage.getPayload();
            // Decodes the bytes with the platform default charset rather than an explicit one.
            String strMsg = new String(payload);
            KLog.d("intentSer", "透传消息receiver payload = " + strMsg);
            // Any failure from here on, such as malformed JSON or a null field reaching a later
            // call, is caught below and only printed, so no notification is shown for that
            // message.
            GeTuiMessageData geTuiMessageData = GsonUtils.fromJson(strMsg, GeTuiMessageData.class);

            gtTransmitMessage.getTaskId();
            gtTransmitMessage.getMessageId();

            // The channel id arrives as a string in the JSON and is converted by
            // ToolUtils.getIntParse before it becomes the notification's first argument.
            int channelId = ToolUtils.getIntParse(geTuiMessageData.getChannelId());

            NotificationUtil notificationUtil = new NotificationUtil(context);
            Intent intent = new Intent(context, MainActivity.class);
            notificationUtil.sendBasicNotification(channelId, geTuiMessageData.getTitle(), geTuiMessageData.getContent(), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口接收 cid
     *
     * @param context 上下文
     * @param clientId cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        KLog.e("intentSer", "onReceiveClientId -> " + "clientid = " + clientId);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Static counter shared across the process; this class only increments it and never resets
        // it, so each arrival raises the badge by one.
        Const.MESSAGE_COUNT++;
        AppShortCutUtil.setCount(Const.MESSAGE_COUNT, context);
        // Both reports are sent on arrival, click (60002) first and show (60001) second, and their
        // boolean results are ignored.
        pushGtClick(context, msg.getTaskId(), msg.getMessageId());
        pushGtShow(context, msg.getTaskId(), msg.getMessageId());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    /**
     * 显示反馈（actionId 60001）
     *
     * @param context 上下文
     * @param taskId 任务id
     * @param messageId 消息id
     * @return 状态
     */

    public boolean pushGtShow(Context context, String taskId, String messageId) {
        return PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 60001);
    }

    /**
     * 点击反馈（actionId 60002）
     *
     * @param context 上下文
     * @param taskId 任务id
     * @param messageId 消息id
     * @return 状态
     */

    public boolean pushGtClick(Context context, String taskId, String messageId) {
        return PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 60002);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    /**
     * 回执反馈
     *
     * @param context 上下文
     * @param gtCmdMessage 回执消息
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }
}
