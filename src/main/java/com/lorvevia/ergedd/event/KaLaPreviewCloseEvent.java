package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; posted when the karaoke preview closes with a project
 */
public class KaLaPreviewCloseEvent {
}
