/*
 * Contract for sending one message described by a VxMailData.
 */
package me.vectorx.spring.net.mail;

public interface VxMailSender {

  void send(VxMailData data);
}
