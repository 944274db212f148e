/*
 * Lists the kinds of media source the program can select from.
 */
package com.gartelin;

public enum MediaSourceType {
  MEDIA_SOURCE_MICROPHONE,
  MEDIA_SOURCE_FILE,
  MEDIA_SOURCE_NONE,
  MEDIA_SOURCE_DUMMY
}
