/*
 * Bare object with one public Intent field and no methods, constructors or validation.
 */
package com.bravizo.reader.model.eventbus;

import android.content.Intent;

public class IntentEventRequest {
    public Intent intent;
}
