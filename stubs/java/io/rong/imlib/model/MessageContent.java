// Stand-in for RongCloud IM's MessageContent (io.rong.imlib.model), written for this project:
// the base of the contents a message carries.
package io.rong.imlib.model;

public abstract class MessageContent {
}
