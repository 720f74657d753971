// Scrolls to the "v<vid>" anchor of a verse.
function scrollToVerse(vid) {
    var el = document.getElementById('v' + vid);
    if (el) window.scrollTo(0, el.offsetTop);
}
