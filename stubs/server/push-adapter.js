// Stand-in for push delivery to devices (FCM/APNs): no device can be reached here, so this Parse
// Server push adapter takes each push, logs it and reports it sent to every installation.
module.exports = {
  getValidPushTypes() {
    return ['android', 'ios'];
  },
  send(body, installations) {
    return Promise.resolve(installations.map(device => {
      console.log(`push to ${device.objectId}: ${JSON.stringify(body.data)}`);
      return { device, transmitted: true };
    }));
  },
};
