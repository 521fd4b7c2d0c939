/*
 * Holds a message's title, content and channel id, with Lombok accessors.
 */
package com.brivavia.h5_base.model;

import lombok.Data;

@Data
public class GeTuiMessageData {
  private String title;
  private String content;
  private String channelId;
}
