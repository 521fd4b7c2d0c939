// Stand-in for ML Kit's Face (not served by any registry): one detected face; carries no data here.
package com.google.mlkit.vision.face;

public class Face {
}
