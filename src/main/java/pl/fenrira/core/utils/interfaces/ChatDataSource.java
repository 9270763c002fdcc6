/*
 * Gathers the conversation reader, writer and notifier, upload, core service and messaging
 * contracts into one chat data source type. It adds a setter for a cancel callback, access to a
 * message store and room action state, an asynchronous message load that takes a Continuation, and
 * a paging source of messages for an id.
 */
package pl.fenrira.core.utils.interfaces;

import chat.ConversationNotifier;
import chat.ConversationReader;
import chat.ConversationWriter;
import app.gifts.CoreService;
import app.gifts.UploadFactory;
import app.gifts.UploadGateway;
import app.gifts.UploadStarter;
import kotlin.coroutines.Continuation;
import app.message.Message;
import app.database.dao.MessageStore;
import messaging.MessagingSource;
import app.messaging.room.RoomActionService;
import app.paging3.PagingSource;
import pl.fenrira.core.utils.CancelController;

public interface ChatDataSource extends ConversationReader, ConversationWriter, ConversationNotifier, UploadGateway, UploadFactory, UploadStarter, CoreService, MessagingSource {
	void setCallback(CancelController.CancelHandle callback);
	MessageStore getMessageStore();
	Object loadAsync(Message message, Continuation continuation);
	RoomActionService getState();
	PagingSource getMessages(int id);
}
