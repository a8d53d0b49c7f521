/*
 * Lists the kinds of value a setting can hold, one constant each.
 */
package com.zalvevex.util.settings;

import java.io.Serializable;

public enum GSSettingType implements Serializable {
  Integer,
  Float,
  Boolean,
  Button,
  String
}
