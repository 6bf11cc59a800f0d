// Stand-in for Sketch's cancel causes.
package me.panpf.sketch.request;

public enum CancelCause {
    BE_CANCELED
}
