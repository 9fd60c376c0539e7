package com.dranotix.presencesdk.network;

/**
 * Tags of the SDK's requests in the queue.
 */
public enum RequestTag {
    GET_TRANSFER_INFO
}
