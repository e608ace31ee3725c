package com.talsavan.telvara.utility;

/**
 * The conversation table helpers (getConvInfo, ...) under the name the QR screen calls them by;
 * the work is done by ConversationStore.
 */
public class ConvInfoUtil extends ConversationStore {
}
