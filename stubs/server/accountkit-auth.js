// Stand-in for the AccountKit phone sign-in service's server check: the real service confirms the
// app's access token with AccountKit; this one accepts any sign-in that carries an id and a token.
function filled(value) {
  return typeof value === 'string' && value.length > 0;
}

module.exports = {
  validateAuthData(authData) {
    if (authData && filled(authData.id) && filled(authData.access_token)) {
      return Promise.resolve();
    }
    return Promise.reject(new Error('AccountKit sign-in needs an id and an access_token.'));
  },
  validateAppId() {
    return Promise.resolve();
  },
};
