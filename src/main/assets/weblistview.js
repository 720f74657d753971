// Press handling and helpers that WebListView calls through loadUrl("javascript:...").
var LONG_PRESS_MS = 600;
var pressTimer = null;
var pressed = null;

function cancelPress() {
    if (pressTimer) {
        clearTimeout(pressTimer);
        pressTimer = null;
    }
    pressed = null;
}

function addPressHandler(el) {
    el.ontouchstart = function () {
        cancelPress();
        pressed = el;
        pressTimer = setTimeout(function () {
            pressTimer = null;
            pressed = null;
            Native.onItemLongClicked(el.id, el.tagName, el.getAttribute('data'));
        }, LONG_PRESS_MS);
    };
    el.ontouchmove = cancelPress;
    el.ontouchend = function () {
        var shortPress = pressed === el && pressTimer;
        cancelPress();
        if (shortPress) {
            Native.onItemClicked(el.id, el.tagName, el.getAttribute('data'));
        }
    };
}

function addPressHandlerById(id) {
    var el = document.getElementById(id);
    if (el) addPressHandler(el);
}

function addPressHandlerByTag(tag) {
    var els = document.getElementsByTagName(tag);
    for (var i = 0; i < els.length; i++) addPressHandler(els[i]);
}

function scrollV(id) {
    var el = document.getElementById(id);
    if (el) window.scrollTo(0, el.offsetTop);
}

function addClass(el, cls) {
    if ((' ' + el.className + ' ').indexOf(' ' + cls + ' ') < 0) el.className += ' ' + cls;
}

function removeClass(el, cls) {
    el.className = (' ' + el.className + ' ').replace(' ' + cls + ' ', ' ').replace(/^\s+|\s+$/g, '');
}

function selectItem(id) {
    var el = document.getElementById(id);
    if (el) addClass(el, 'selected');
}

function unselectItem(id) {
    var el = document.getElementById(id);
    if (el) removeClass(el, 'selected');
}

function selectItems(tag, cls) {
    var els = document.getElementsByTagName(tag);
    for (var i = 0; i < els.length; i++) if ((' ' + els[i].className + ' ').indexOf(' ' + cls + ' ') >= 0) addClass(els[i], 'selected');
}

function unselectItems(tag, cls) {
    var els = document.getElementsByTagName(tag);
    for (var i = 0; i < els.length; i++) if ((' ' + els[i].className + ' ').indexOf(' ' + cls + ' ') >= 0) removeClass(els[i], 'selected');
}

function updateFontSize(size) {
    if (document.body) document.body.style.fontSize = size + 'px';
}

window.addEventListener('load', function () {
    var els = document.querySelectorAll("[touch='yes']");
    for (var i = 0; i < els.length; i++) addPressHandler(els[i]);
}, false);
