// r4w: script module shared by the pages (named "r4w" in WEB-INF/conf/javascript-modules.xml).
// The generated scripts open links with window.navigate(url), which only Internet Explorer has.
if (!window.navigate) {
    window.navigate = function (url) { window.location.href = url; };
}
