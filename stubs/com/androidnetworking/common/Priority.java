// Stands in for com.androidnetworking.common.Priority of Fast Android Networking (not served):
// the request priority the callers pass to setPriority.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
