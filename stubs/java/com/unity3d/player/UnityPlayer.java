// A stand-in written for this project: the game engine is not part of it.
// It only records the messages the SDK sends to the game's side.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** Every message sent, as "gameObject.method(message)", in order. */
    public static final List<String> sent = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("UnitySendMessage " + line);
        sent.add(line);
    }
}
