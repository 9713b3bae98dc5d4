/*
 * A product id with its variants' live data; the variant list starts empty, not null.
 */
package com.qualaro.model;

import java.util.ArrayList;

public class FirebaseProduct {
    public String id;
    public ArrayList<FirebaseVariant> firebaseVariants = new ArrayList<>();
}
