/*
 * Serializable holder that exposes one public text field, info, with no accessors.
 */
package com.sybeno.PDKangfu.entity;

import java.io.Serializable;

public class AutoModule implements Serializable {
      public String info;
}
