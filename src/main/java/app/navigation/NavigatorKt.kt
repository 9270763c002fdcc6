/*
 * Lets a chat list item open its talk through the Navigator by passing the item's id and login.
 */
package app.navigation

import app.chat.ChatList

fun Navigator.openTalkFromItem(item: ChatList.ChatItem){
    openTalk(item.id, item.login)
}
