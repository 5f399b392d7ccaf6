/*
 * Second step of VoiceChannelTask, run on the thread pool. It connects the audio server with the
 * model's session info, its order number and its room id as a string.
 */
package com.obbelix.live;

class VoiceChannelStartTask implements Runnable {
    final VoiceChannelTask task;

    VoiceChannelStartTask(VoiceChannelTask voiceChannelTask) {
        this.task = voiceChannelTask;
    }

    @Override
    public void run() {
        this.task.manager.connectAudioServer(this.task.model.getSelfV2SessionInfo(),
                this.task.model.getOrderNo(),
                String.valueOf(this.task.model.getRoomId()));
    }
}
