// The app's JS API, injected into each page of the web screen: the native services of
// res/xml/config.xml, reached through cordova.exec (the page loads cordova.js).
(function () {
    function service(name, actions) {
        var api = {};
        actions.forEach(function (action) {
            api[action] = function (args, success, fail) {
                cordova.exec(success, fail, name, action, args || []);
            };
        });
        return api;
    }
    window.jsapi = {
        addressBook: service("AddressBookPlugin", ["show"]),
        wx: service("CompatibleWXPlugin", ["getLocation", "scanQRCode", "chooseImage"]),
        office: service("iAppOffice", ["openDoc", "openWebFile", "newDoc", "setCopyRight"]),
        puyuan: service("PuYuanPlugin", ["openPMApp"]),
        core: service("CDVCore", ["sign"])
    };
})();
