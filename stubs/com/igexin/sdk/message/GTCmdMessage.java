// Stand-in for the Getui push SDK's GTCmdMessage (not served by any registry): a command result.
// No member of it is called, so it has none.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
