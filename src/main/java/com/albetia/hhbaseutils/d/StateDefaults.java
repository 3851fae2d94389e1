/*
 * One static, public, mutable map shared across the process; each LoadState key holds at most one
 * StateDisplay, and a later put replaces it.
 */
package com.albetia.hhbaseutils.d;

import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.h.StateDisplay;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide icon and text per load state; a state missing here uses the library's own.
 */
public class StateDefaults {
    public static Map<LoadState, StateDisplay> states = new HashMap<>();
}
