// Sends a push to one installation: a chat message (type 1), a like (2) or a follow (4).
Parse.Cloud.define('sendPush', async request => {
  const { instalation, type, message, senderName, senderId, receiverId } = request.params;
  const where = new Parse.Query(Parse.Installation).equalTo('objectId', instalation);
  await Parse.Push.send({
    where,
    data: { alert: message, title: senderName, senderName, senderId, receiverId, type },
  }, { useMasterKey: true });
  return 'sent';
});
