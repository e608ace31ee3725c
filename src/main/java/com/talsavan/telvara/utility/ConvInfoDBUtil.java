package com.talsavan.telvara.utility;

/**
 * The conversation table helpers under the name the chat screens call them by; the work is done
 * by ConversationStore, whose static members are reachable through this class.
 */
public class ConvInfoDBUtil extends ConversationStore {

    /**
     * Makes sure the customer-service (assistant) conversation has a row, so it is listed even
     * before its first message.
     */
    public static void createServiceConv(String convUid) {
        createAssistantConv(convUid);
    }
}
