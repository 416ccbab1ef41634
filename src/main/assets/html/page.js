function send(action, path, value) {
  var form = document.createElement('form');
  form.method = 'post'; form.action = '/' + action;
  [['path', path], ['value', value || '']].forEach(function (f) {
    var input = document.createElement('input'); input.type = 'hidden'; input.name = f[0]; input.value = f[1];
    form.appendChild(input);
  });
  document.body.appendChild(form); form.submit();
}
function confirmDel(title, question, ok, cancel, action, path) { if (confirm(question)) send(action, path); }
function confirmRename(title, ok, cancel, action, name, path) { var v = prompt(title, name); if (v) send(action, path, v); }
function confirmCreateFolder(title, ok, cancel, action, path) { var v = prompt(title); if (v) send(action, path, v); }
function confirmUninstallApp(title, question, ok, cancel, action, name) { if (confirm(question)) send(action, name); }
function confirmQR(url) { window.open(url); }
