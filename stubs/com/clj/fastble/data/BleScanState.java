// Stand-in for FastBle's scan state (FastBle isn't served here).
package com.clj.fastble.data;

public enum BleScanState {
  STATE_IDLE,
  STATE_SCANNING
}
