// Stand-in for Unity's UnityPlayer (only UnitySendMessage); the real engine is not part of this project.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
  private static final List<String[]> messages = new ArrayList<>();

  /** Records and prints the message the engine would deliver to the game object. */
  public static void UnitySendMessage(String gameObject, String methodName, String param) {
    System.out.println("UnitySendMessage " + gameObject + "." + methodName + "(" + param + ")");
    synchronized (messages) {
      messages.add(new String[] {gameObject, methodName, param});
    }
  }

  /** Copy of the messages sent so far, each {gameObject, methodName, param}. */
  public static List<String[]> sent() {
    synchronized (messages) {
      return new ArrayList<>(messages);
    }
  }

  public static void clear() {
    synchronized (messages) {
      messages.clear();
    }
  }
}
