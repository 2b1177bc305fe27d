/*
 * Feeds a PCM file through a MediaCodec AAC encoder and writes each encoded frame behind an ADTS
 * header, so the output is a plain AAC stream. startEncode configures and starts the encoder. In
 * one loop it then queues file chunks, each stamped with a time derived from the bytes read so
 * far, and drains encoded frames until the end-of-stream flag comes back. The encoder stays alive
 * after startEncode returns or throws, so release has to be called afterwards to stop and free it.
 */
package com.lorvevia.ergedd.view.kala;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes a raw PCM file (16 kHz, mono, 16 bit, as AudioRecorder writes it) into an AAC-LC file
 * with ADTS headers, using the platform MediaCodec encoder.
 */
public class PCMToAAC {

    private static final String MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_COUNT = 1;
    /**
     * Target bit rate of 64 kbit/s for the encoder.
     */
    private static final int BIT_RATE = 64000;
    // ADTS sampling frequency index of 16000 Hz
    private static final int FREQ_INDEX = 8;
    private static final int ADTS_HEADER_SIZE = 7;
    /**
     * Each dequeue waits at most 10 ms, so the loop keeps switching between feeding input and
     * draining output.
     */
    private static final long TIMEOUT_US = 10000;

    private final String pcmPath;
    private final String aacPath;
    private MediaCodec encoder;

    public PCMToAAC(String pcmPath, String aacPath) {
        this.pcmPath = pcmPath;
        this.aacPath = aacPath;
    }

    /**
     * Reads the whole PCM file and writes the AAC file; returns when the encoder has drained.
     */
    public void startEncode() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        // Input buffers of 16 KiB; each read is capped by both the chunk size and the space left
        // in the buffer.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024);
        encoder = MediaCodec.createEncoderByType(MIME);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        try (FileInputStream in = new FileInputStream(pcmPath);
             FileOutputStream out = new FileOutputStream(aacPath)) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            byte[] chunk = new byte[16 * 1024];
            long bytesRead = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer inputBuffer = encoder.getInputBuffer(inIndex);
                        inputBuffer.clear();
                        // The time comes from the bytes consumed, at 32000 bytes per second (16
                        // kHz, 2 bytes per sample, one channel): after 48000 bytes it is 1500000
                        // us.
                        long presentationUs = bytesRead * 1000000L / (SAMPLE_RATE * 2 * CHANNEL_COUNT);
                        int read = in.read(chunk, 0, Math.min(chunk.length, inputBuffer.remaining()));
                        // At end of file an empty buffer flagged end-of-stream is queued, so the
                        // encoder flushes and flags its last output buffer.
                        if (read <= 0) {
                            encoder.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            inputBuffer.put(chunk, 0, read);
                            encoder.queueInputBuffer(inIndex, 0, read, presentationUs, 0);
                            bytesRead += read;
                        }
                    }
                }
                // Output is drained on every pass, even while input is still being fed, so input
                // and output buffers are freed in turn.
                int outIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // Codec config data is skipped, because each ADTS header carries the format
                    // itself.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer outputBuffer = encoder.getOutputBuffer(outIndex);
                        outputBuffer.position(info.offset);
                        outputBuffer.limit(info.offset + info.size);
                        // The packet is 7 header bytes followed by the frame, and the header's
                        // length field counts both.
                        byte[] packet = new byte[info.size + ADTS_HEADER_SIZE];
                        addADTStoPacket(packet, packet.length);
                        outputBuffer.get(packet, ADTS_HEADER_SIZE, info.size);
                        out.write(packet);
                    }
                    // Every dequeued buffer is released, whether it was written or not, so the
                    // encoder can reuse it.
                    encoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
        }
    }

    /**
     * Writes the 7-byte ADTS header (AAC-LC, 16 kHz, mono) for a packet of packetLen bytes,
     * header included.
     */
    private void addADTStoPacket(byte[] packet, int packetLen) {
        // ADTS stores the profile minus one; 2 is AAC-LC, matching the encoder setting.
        int profile = 2;
        packet[0] = (byte) 0xFF;
        // Sync word 0xFFF, MPEG-2, layer 0, no CRC.
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (FREQ_INDEX << 2) + (CHANNEL_COUNT >> 2));
        // The 13-bit frame length is split over bytes 3 to 5. For 371 bytes, byte 3 gets 0 in its
        // low bits, byte 4 gets 46 and byte 5 gets 0x7F.
        packet[3] = (byte) (((CHANNEL_COUNT & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        // The remaining bits mark buffer fullness 0x7FF and a single raw data block per frame.
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * After the first call encoder is null, so later calls do nothing.
     */
    public void release() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
    }
}
